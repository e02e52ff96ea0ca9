package com.garlero.riseliving.ui.resident.community.marketplaceDetails

/**
 * The chat screen is opened with this request code so its result can be told apart from the edit
 * result (1015).
 */
const val GROUP_COMMENT_REQ_CODE = 1001
