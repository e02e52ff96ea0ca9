/*
 * A detail screen sets the flag from getOnItemUpdate to true, and a list observing it reloads.
 * resetPreviousInstances swaps the object, so observers of the old one hear nothing more and must
 * fetch it again.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the valet screens of one activity: a change made to a request on another screen is
 * posted to onItemUpdate, and the list reloads.
 */
class ValetSharedViewModel : ViewModel() {

    private var onItemUpdate = MutableLiveData<Boolean>()

    fun getOnItemUpdate(): MutableLiveData<Boolean> = onItemUpdate

    /**
     * Starts a fresh LiveData, so an update posted for an earlier list is not replayed to a new
     * observer.
     */
    fun resetPreviousInstances() {
        onItemUpdate = MutableLiveData()
    }
}
