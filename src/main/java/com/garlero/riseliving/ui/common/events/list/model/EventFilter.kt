/*
 * A date-range filter that defaults to empty dates and is marked applied.
 */
package com.garlero.riseliving.ui.common.events.list.model

class EventFilter(
    val startDate: String = "",
    val endDate: String = "",
    val isFilterApplied: Boolean = true
)
