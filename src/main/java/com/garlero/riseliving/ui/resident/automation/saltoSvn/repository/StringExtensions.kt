package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository

/**
 * This text, or defaultValue when it is null.
 */
fun String?.orDefault(defaultValue: String): String = this ?: defaultValue
