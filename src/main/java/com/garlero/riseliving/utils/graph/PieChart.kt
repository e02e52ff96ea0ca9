package com.garlero.riseliving.utils.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.garlero.riseliving.utils.graph.models.PieModel

/**
 * A pie chart: each slice takes the share of the circle that its value has of the sum of all
 * slices, in the order the slices were added, starting at the top.
 */
class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val slices = ArrayList<PieModel>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var usePieRotation = true

    fun addPieSlice(slice: PieModel) {
        slices.add(slice)
        invalidate()
    }

    fun clearChart() {
        slices.clear()
        invalidate()
    }

    /** The slices are drawn at once; there is no animation here. */
    fun startAnimation() = invalidate()

    fun setUsePieRotation(usePieRotation: Boolean) {
        this.usePieRotation = usePieRotation
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = slices.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0f) return
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        bounds.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + size, paddingTop + size)
        var start = -90f
        for (slice in slices) {
            val sweep = 360f * slice.value / total
            paint.color = slice.color
            canvas.drawArc(bounds, start, sweep, true, paint)
            start += sweep
        }
    }
}
