package com.garlero.riseliving.ui.resident.automation.ui.model

import com.selbevia.origo.api.OrigoMobileKey

/**
 * Wraps an Origo mobile key; hardwareType defaults to "TYPE_HID" and mobileKey may stay null.
 */
data class MobileAccessKey(
     var mobileKey: OrigoMobileKey? = null,
     val hardwareType: String = "TYPE_HID",
)
