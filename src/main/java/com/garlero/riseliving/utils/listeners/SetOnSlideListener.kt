/*
 * Declares one method through which a host receives a view, its optional fading parent and whether
 * dismissal is allowed.
 */
package com.garlero.riseliving.utils.listeners

import android.view.View

/**
 * Implemented by full-screen image hosts so their pages can make an image swipe-dismissable.
 */
interface SetOnSlideListener {
    fun setSwipeListener(view: View, parentView: View?, canDismiss: Boolean)
}
