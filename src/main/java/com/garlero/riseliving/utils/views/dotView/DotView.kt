/*
 * Draws one filled circle centred in the view's padded area, its full radius half the smaller
 * padded side. The size and state properties choose its radius and colour, and setting either one
 * calls invalidate so that the next onDraw repaints with the new values.
 */
package com.garlero.riseliving.utils.views.dotView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.typedef.DotViewStateTypedef

/**
 * One page-indicator dot: a filled circle, full size or smaller, in the active or inactive
 * colour.
 */
class DotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * This paint is reused on every draw; only its colour changes in each onDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @DotViewStateTypedef.DotViewStateType
    var size: String = DotViewStateTypedef.MEDIUM
        set(value) {
            field = value
            invalidate()
        }

    @DotViewStateTypedef.DotViewStateType
    var state: String = DotViewStateTypedef.INACTIVE
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = ContextCompat.getColor(
            context,
            if (state == DotViewStateTypedef.ACTIVE) R.color.dot_active else R.color.dot_inactive
        )
        // For example, a 40×30 view with 5 px of padding on every side is 30×20 inside, so
        // fullRadius is 10 and a SMALL dot's radius is 6.
        val fullRadius = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        val radius = if (size == DotViewStateTypedef.SMALL) fullRadius * 0.6f else fullRadius
        canvas.drawCircle(paddingLeft + (width - paddingLeft - paddingRight) / 2f, paddingTop + (height - paddingTop - paddingBottom) / 2f, radius, paint)
    }
}
