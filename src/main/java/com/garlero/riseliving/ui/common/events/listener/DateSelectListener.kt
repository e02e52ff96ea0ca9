/*
 * A single callback that passes the start and end of the range as two strings.
 */
package com.garlero.riseliving.ui.common.events.listener

/**
 * Told by the date chooser when its Apply button is pressed, with the chosen range's start and
 * end as date-time strings in the property's time zone (empty when not chosen).
 */
interface DateSelectListener {
    fun onClickConfirm(startDate: String, endDate: String)
}
