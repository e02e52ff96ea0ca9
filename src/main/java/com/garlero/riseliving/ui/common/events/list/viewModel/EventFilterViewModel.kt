/*
 * Shares the current event filter between screens; resetPreviousInstances swaps in a new LiveData
 * so later observers do not get a stale filter.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventFilter

class EventFilterViewModel constructor(
) : ViewModel() {
    var mutableEventFilter: MutableLiveData<EventFilter> = MutableLiveData()

    fun resetPreviousInstances() {
        mutableEventFilter = MutableLiveData()
    }
}
