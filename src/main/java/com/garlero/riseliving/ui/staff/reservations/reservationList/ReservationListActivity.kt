/*
 * Package-level constants: the "staff_id" and "message" extra keys and DETAILS_ACTION.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

const val STAFF_ID = "staff_id"
const val MESSAGE = "message"
const val DETAILS_ACTION = 1
