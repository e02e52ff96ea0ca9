/*
 * Listener that ObservableScrollView calls as it scrolls and as touch gestures start and end.
 */
package com.garlero.riseliving.ui.common.scrollview

/**
 * Scroll events of an ObservableScrollView, e.g. to fade a toolbar in as the content moves up.
 */
interface ObservableScrollViewCallbacks {

    /**
     * scrollY is the current vertical scroll position in pixels; firstScroll is true for the first
     * move of a touch gesture; dragging is true while a finger is on the view.
     */
    fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean)

    /**
     * The defaults are empty, so an implementer need override only onScrollChanged.
     */
    fun onDownMotionEvent() {}

    fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {}
}
