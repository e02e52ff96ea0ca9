/*
 * NotificationsSettingsActivity ignores the state passed and only marks its list changed.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

/** Told by NotificationSettingAdapter each time a switch reports its state. */
interface NotifyChangeListener {
    fun changedTo(isChecked: Boolean)
}
