/*
 * Holds the VingCard state text and key list as LiveData. The observeOn methods return the mutable
 * objects themselves, so a caller can post as well as observe.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selbevia.origo.api.OrigoMobileKey

class VingCardViewModel : ViewModel() {

    var mutableVingcardStateLiveData = MutableLiveData<String>()
    fun observeOnVingcardState(): MutableLiveData<String> {
        return mutableVingcardStateLiveData
    }

    var mutableVingcardKeysListLiveData = MutableLiveData<ArrayList<OrigoMobileKey>>()
    fun observeOnVingcardKeysList(): MutableLiveData<ArrayList<OrigoMobileKey>> {
        return mutableVingcardKeysListLiveData
    }
}
