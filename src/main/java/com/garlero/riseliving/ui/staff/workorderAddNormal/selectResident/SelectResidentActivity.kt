package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident

/**
 * Service type codes and intent extra keys shared across the resident selection screens.
 */
const val SERVICE_WORKORDERS = 1
const val SERVICE_RESERVATIONS_CALENDAR = 2
const val SERVICE_RESERVATIONS_NON_CALENDAR = 3
const val SERVICE_RESERVATIONS_FUULDAY = 4
const val RESIDENT_ID = "resident_id"
const val RESIDENT_NAME = "resident_name"
const val IS_RESIDENT_FACING = "is_resident_facing"
