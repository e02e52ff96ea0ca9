package com.garlero.riseliving.ui.resident.automation.ui.model

import com.selbevia.origo.api.OrigoMobileKey

/**
 * Wraps an Origo mobile key; hardwareType defaults to "TYPE_HID" and mobileKey may stay null.
 * The rows of lock systems without a key of their own (Salto, Kastle, OpenPath...) count as one
 * key each and carry no door name.
 */
data class MobileAccessKey(
     var mobileKey: OrigoMobileKey? = null,
     val hardwareType: String = "TYPE_HID",
     val keyCount: Int = 1,
     val doorName: String? = null,
)
