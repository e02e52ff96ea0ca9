package com.garlero.riseliving.ui.resident.automation.kastle.holder

/**
 * Tags used inside the Kastle package to tell actions apart.
 */
const val TAG_KASTLE_SDK_REGISTER = "TAG_KASTLE_SDK_REGISTER"
const val TAG_RETRY = "retry"
const val TAG_OPEN_LOCK = "open_lock"
