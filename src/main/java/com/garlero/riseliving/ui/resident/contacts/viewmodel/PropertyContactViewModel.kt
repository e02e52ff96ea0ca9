/*
 * Fetches property contacts through the repository and exposes each state through one LiveData
 * that the fragment observes. Each call to getPropertyContactList emits Loading, then the
 * repository's own Result, or a Failure if the repository throws.
 */
package com.garlero.riseliving.ui.resident.contacts.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository
import kotlinx.coroutines.launch

class PropertyContactViewModel(
    val app: Application,
    val repo: IPropertyContactRepository,
) : AndroidViewModel(app) {

    private var mutablePropertyContactListLiveData =
        MutableLiveData<Result<PropertyContactResponse>>()
    /**
     * Exposed as read-only LiveData so that only this class can post values.
     */
    val getPropertyContactListEvent: LiveData<Result<PropertyContactResponse>>
        get() = mutablePropertyContactListLiveData

    fun getPropertyContactList() {
        viewModelScope.launch {
            try {
                // Assigning value directly works here because viewModelScope runs on the main
                // thread.
                mutablePropertyContactListLiveData.value =
                    Result.Loading
                // The repository's Result is passed through unchanged, so it may itself be a
                // Success or a Failure.
                mutablePropertyContactListLiveData.value =
                    repo.getPropertyContactList()
            } catch (e: Exception) {
                // Any exception from the repository becomes a Failure carrying it, which the
                // fragment shows as an error.
                mutablePropertyContactListLiveData.value =
                    Result.Failure(e)
            }
        }
    }
}
