/*
 * A one-method callback: a row passes its list position and its new tick state.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.listener

/**
 * Reports a ticked or unticked add-on row by its position in the list.
 */
interface CheckChangedListener {
    fun onCheckChanged(itemPosition: Int, isChecked: Boolean)
}
