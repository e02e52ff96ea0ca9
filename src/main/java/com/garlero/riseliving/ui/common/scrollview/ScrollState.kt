/*
 * Reported by ObservableScrollView when a touch gesture ends.
 */
package com.garlero.riseliving.ui.common.scrollview

/**
 * Direction of the last finished scroll gesture: STOP when the view did not move.
 */
enum class ScrollState {
    STOP,
    UP,
    DOWN
}
