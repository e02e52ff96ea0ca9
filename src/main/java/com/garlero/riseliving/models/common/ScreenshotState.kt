/*
 * Enum of two screenshot states, Enabled and Idle, carrying no data.
 */
package com.garlero.riseliving.models.common

enum class ScreenshotState {
    Enabled,
    Idle
}
