/*
 * Holds the last counts response in a LiveData that one screen sets and others observe through the
 * same activity-scoped instance. observeOnActiveTaskCount derives a yes or no from it.
 */
package com.garlero.riseliving.ui.staff.homeNavigation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.staff.notification.NotificationCountResponse

/**
 * Shared by the screens of the staff home (scoped to StaffHostActivity): the last counts of the
 * features menu, which the features screen sets.
 */
class NotificationCountViewModel : ViewModel() {

    /**
     * A null value or a missing myTaskCount counts as zero; counts of 3 and then 5 both map to
     * true, so the second does not notify again.
     */
    val mutableTaskCountLiveData = MutableLiveData<NotificationCountResponse>()

    /** Whether the caller has open tasks, told again only when it changes. */
    fun observeOnActiveTaskCount(): LiveData<Boolean> =
        Transformations.distinctUntilChanged(
            Transformations.map(mutableTaskCountLiveData) { response -> (response?.myTaskCount ?: 0) > 0 }
        )
}
