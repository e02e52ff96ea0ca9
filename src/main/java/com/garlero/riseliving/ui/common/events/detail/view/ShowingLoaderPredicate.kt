/*
 * Predicate that returns true for occurrences whose showLoading flag marks them as loader rows
 * rather than real items.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

internal object ShowingLoaderPredicate : (EventOccurrence) -> Boolean {
    override fun invoke(occurrence: EventOccurrence): Boolean = occurrence.showLoading

}
