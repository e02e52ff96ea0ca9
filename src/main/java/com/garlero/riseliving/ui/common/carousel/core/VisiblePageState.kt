/*
 * Mutable holder for a visible carousel page's index, view, horizontal center and distances to
 * settling.
 */
package com.garlero.riseliving.ui.common.carousel.core

import android.view.View

data class VisiblePageState(
    var index: Int,
    var view: View?,
    var viewCenterX: Int,
    var distanceToSettledPixels: Int,
    var distanceToSettled: Float,
)
