package com.garlero.riseliving.ui.resident.workorders.workorderDetails

/**
 * Intent extra keys that are read by this screen.
 */
const val SERVICE_ID = "service_id"

const val PROPERTY_ID = "property_id"

const val IS_ADD_COMMENT = "is_add_comment"
