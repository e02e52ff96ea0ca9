package com.garlero.riseliving.ui.resident.workorders.addWorkorder

/**
 * Entry note modes: 1 required, 2 optional, 3 hidden.
 */
const val ENTRY_NOTE_ENABLE_REQUIRED = 1

const val ENTRY_NOTE_ENABLE_OPTIONAL = 2

const val ENTRY_NOTE_DISABLE = 3

const val IS_ADD_EMERGENCY_WORKORDER = "is_add_ewo"
