/*
 * Draws a divider drawable across the RecyclerView's padded width beneath each attached child
 * except the last one. If a color resource is given, the drawable is tinted once during
 * construction.
 */
package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecorator(
    private val context: Context,
    private val divider: Drawable?,
    color: Int? = null
) : RecyclerView.ItemDecoration() {

    /**
     * color is a color resource id resolved with ContextCompat.getColor; mutate keeps the tint off
     * other drawables that share the same state.
     */
    init {
        color?.let {
            divider?.let { drawable ->
                drawable.mutate()
                DrawableCompat.setTint(
                    DrawableCompat.wrap(drawable),
                    ContextCompat.getColor(context, it)
                )
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // No divider is drawn below the last child
        val childCount = parent.childCount - 2
        for (i in 0..childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider begins under the child's bottom margin and is intrinsicHeight tall, or 0
            // tall when there is no drawable.
            val top = child.bottom + params.bottomMargin
            val bottom = top + (divider?.intrinsicHeight ?: 0)

            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)
        }
    }
}
