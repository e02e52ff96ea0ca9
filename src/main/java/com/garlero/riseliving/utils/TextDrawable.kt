/*
 * A ShapeDrawable whose fill colour is set once at creation, with its text drawn over the
 * rectangle on every draw and sized to the current bounds. Instances come only from the nested
 * Builder, which builder() returns.
 */
package com.garlero.riseliving.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

/**
 * A coloured rectangle with short text (such as initials) drawn in white in its middle, used for
 * avatars of users without a picture.
 */
class TextDrawable private constructor(private val text: String, color: Int) : ShapeDrawable(RectShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
    }

    init {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val bounds = bounds
        val count = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        val width = bounds.width()
        val height = bounds.height()
        // The text size is half the shorter side, in pixels: a 192 by 200 area gives 96.
        textPaint.textSize = minOf(width, height) / 2f
        // ascent is negative and descent positive, so taking away their mean centres the glyphs
        // vertically on half the height.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, width / 2f, baseline, textPaint)
        canvas.restoreToCount(count)
    }

    class Builder internal constructor() {
        fun buildRect(text: String, color: Int): TextDrawable = TextDrawable(text, color)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
