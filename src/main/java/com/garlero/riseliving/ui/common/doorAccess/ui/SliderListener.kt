/*
 * Implemented by the owner of a SlideButton; when a slide completes, disableView is called just
 * before handleSlide.
 */
package com.garlero.riseliving.ui.common.doorAccess.ui

/**
 * Filled in by the sign-in/home work.
 */
interface SliderListener {
    fun slideProgress(position: Int)
    fun disableView()
    fun handleSlide()

    /**
     * Whether a slide may open while the phone is offline (e.g. a lock reached over Bluetooth);
     * when false, an offline slide springs back without handleSlide.
     */
    fun canSwipeInOfflineMode(): Boolean = true
}
