/*
 * Finds its lists on every access by scanning its direct children in order, so views added or
 * removed later are picked up; RecyclerViews nested deeper are not found.
 */
package com.garlero.riseliving.ui.common.doorAccess.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

/**
 * Frame around a list; recyclerView is the first RecyclerView placed in it (null when there is
 * none), shimmerRecyclerView the list of placeholder rows shown while it loads: a second
 * RecyclerView placed in it, null when there is none.
 */
class VeilRecyclerFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val recyclerView: RecyclerView?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is RecyclerView } as? RecyclerView

    /**
     * Example: children [RecyclerView A, ProgressBar, RecyclerView B] give A as recyclerView and B
     * here.
     */
    val shimmerRecyclerView: RecyclerView?
        get() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<RecyclerView>().getOrNull(1)
}
