/*
 * Shared Long duration constants for use across the app.
 */
package com.garlero.riseliving.utils

object DurationConstant {

    // default constants
    const val DURATION_200 = 200L
    const val DURATION_1500 = 1500L
    const val DURATION_2000 = 2000L
}
