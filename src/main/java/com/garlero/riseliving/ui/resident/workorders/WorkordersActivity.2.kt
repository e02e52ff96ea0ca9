package com.garlero.riseliving.ui.resident.workorders

/**
 * Intent extra key; when true, submitting edits an existing work order instead of adding a new
 * one.
 */
const val IS_EDIT_ITEM = "add_edit_item"
const val WORKORDER_TYPE = "workorder_type"
