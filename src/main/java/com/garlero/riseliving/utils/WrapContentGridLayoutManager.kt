/*
 * Gives grids the same guard as the linear manager: the layout pass is wrapped so an
 * IndexOutOfBoundsException is logged and that pass skipped, and predictive animations are turned
 * off.
 */
package com.garlero.riseliving.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * GridLayoutManager counterpart of [WrapContentLinearLayoutManager].
 */
class WrapContentGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e, "RecyclerView inconsistency")
        }
    }

    /**
     * Returning false means RecyclerView runs no pre-layout pass for predictive animations, so one
     * fewer pass reads adapter positions.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
