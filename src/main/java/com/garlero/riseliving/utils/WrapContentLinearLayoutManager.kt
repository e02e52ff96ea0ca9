/*
 * onLayoutChildren catches only IndexOutOfBoundsException, so any other error still propagates.
 * With predictive animations turned off, RecyclerView also skips its pre-layout pass. The two
 * constructors forward to the matching LinearLayoutManager ones, and the class is open for
 * subclassing.
 */
package com.garlero.riseliving.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when an
 * adapter's data changes without a matching notify call: the layout pass is logged and skipped
 * instead.
 */
open class WrapContentLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e, "RecyclerView inconsistency")
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
