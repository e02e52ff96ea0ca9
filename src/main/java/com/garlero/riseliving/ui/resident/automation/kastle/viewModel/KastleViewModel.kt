/*
 * Holds the Kastle integration's text state and a permission-request result as LiveData. Both
 * getters return the same objects each time, so whatever posts to them reaches every observer.
 */
package com.garlero.riseliving.ui.resident.automation.kastle.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class KastleViewModel : ViewModel() {
    var mutableKastleStateLiveData = MutableLiveData<String>()
    fun observeOnKastleState(): MutableLiveData<String> {
        return mutableKastleStateLiveData
    }

    var mutableKastlePermissionResultLiveData = MutableLiveData<Boolean>()
    fun observeOnKastlePermissionResult(): MutableLiveData<Boolean> {
        return mutableKastlePermissionResultLiveData
    }
}
