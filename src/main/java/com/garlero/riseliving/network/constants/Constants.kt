/*
 * Holds app-wide constants: the HTTP codes that lead to token checks, and the package carrier
 * names with their matching chip colours.
 */
package com.garlero.riseliving.network.constants

import com.garlero.riseliving.R

/**
 * AVAILABLE_CARRIERS and CARRIER_COLOR must keep the same length and order, so adding or moving a
 * carrier needs the same change in both arrays.
 */
object Constants {

    /** HTTP codes whose error body is checked for an expired token or a forced logout. */
    val RESPONSE_ERROR_CODE_LIST = listOf(401, 403)

    /** Package carriers offered when a package is registered or filtered; see ViewUtil.loadCarrierLogo. */
    val AVAILABLE_CARRIERS = arrayOf("UPS", "FedEx", "USPS", "DHL", "Amazon", "Other")

    /** Chip colour of each carrier, by the index of AVAILABLE_CARRIERS. */
    val CARRIER_COLOR = intArrayOf(
        R.color.carrier_color_1,
        R.color.carrier_color_2,
        R.color.carrier_color_3,
        R.color.carrier_color_4,
        R.color.carrier_color_5,
        R.color.carrier_color_6
    )
}
