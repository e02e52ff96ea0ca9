/*
 * A single-method callback that reports the adapter position of a tapped row.
 */
package com.garlero.riseliving.ui.common.events.listener

/**
 * Filled in by the sign-in/home work.
 */
interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int)
}
