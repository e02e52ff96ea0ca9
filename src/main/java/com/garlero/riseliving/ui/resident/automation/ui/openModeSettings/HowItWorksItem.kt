/*
 * Holds one how-it-works entry: a display name and a video path.
 */
package com.garlero.riseliving.ui.resident.automation.ui.openModeSettings

data class HowItWorksItem(var name: String, var pathVideo: String)
