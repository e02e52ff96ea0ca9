package com.garlero.riseliving.ui.resident.community.marketplace

/**
 * Keys passed between screens to flag that a listing was added or deleted.
 */
const val IS_ADD_NEW_MARKETPLACE = "add_new_marketplace"
const val IS_DELETE_MARKETPLACE = "add_delete_marketplace"
