/*
 * Holds the LiveData that the HID screens observe: invitation code and card-code save results from
 * HidRepository, plus a mobile key list and a text state. The two result getters get a new
 * LiveData from the repository on each call, while the key list and state getters return this
 * object's own fields for other code to post to.
 */
package com.garlero.riseliving.ui.resident.automation.hid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbevia.origo.api.OrigoMobileKey
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.resident.automation.hid.repository.HidRepository

class HidViewModel: ViewModel() {
    var mutableInvitationCodeLiveData: MutableLiveData<HidInvitationCodeResponse>? = null
    fun observeOnInvitationCode(): MutableLiveData<HidInvitationCodeResponse>? {
        // Each call asks the repository again and overwrites the field, so the field always holds
        // the newest LiveData, and an observer of an earlier one gets none of its values.
        mutableInvitationCodeLiveData = hidRepository.getHidInvitationCode()
        return mutableInvitationCodeLiveData
    }

    var mutableSaveCardCodeLiveData: MutableLiveData<SaveHidCardCodeToAccessControlResponse>? =
        null
    fun observeOnHidSaveCardCode(): MutableLiveData<SaveHidCardCodeToAccessControlResponse>? {
        mutableSaveCardCodeLiveData = hidRepository.saveHidCardCode()
        return mutableSaveCardCodeLiveData
    }

    /**
     * Although it is declared after the methods that use it, it is set during construction, before
     * any of those methods can be called.
     */
    val hidRepository = HidRepository()
    var mutableHidKeysListLiveData = MutableLiveData<List<OrigoMobileKey>>()
    fun observeOnHidKeysList(): MutableLiveData<List<OrigoMobileKey>> {
        return mutableHidKeysListLiveData
    }

    var mutableHidStateLiveData = MutableLiveData<String>()
    fun observeOnHidState(): MutableLiveData<String> {
        return mutableHidStateLiveData
    }

}
