/*
 * Single-callback interface that lets slot rows hand reserve taps to their owner.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.interfaces

/**
 * Tap on the reserve button of a slot row; position is the row's adapter position.
 */
interface ReserveClickListener {
    fun onReserveClick(position: Int)
}
