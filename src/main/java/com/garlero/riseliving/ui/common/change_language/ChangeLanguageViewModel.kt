/*
 * Turns a language update into observable state. updateLanguage emits Loading and then the
 * repository's Result on the LiveData returned by getChangeLanguageEvent. The work runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.garlero.riseliving.ui.common.change_language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import kotlinx.coroutines.launch

class ChangeLanguageViewModel(val repo: IChangeLanguageRepository) : ViewModel() {

    private var mutableChangeLanguageEvent = MutableLiveData<Result<ChangeLanguageResponse>>()

    fun getChangeLanguageEvent(): LiveData<Result<ChangeLanguageResponse>> {
        return mutableChangeLanguageEvent
    }

    fun updateLanguage(languageMaster: LanguageMaster) {
        viewModelScope.launch {
            try {
                // Loading is set before the suspending call, so observers see it first. Assigning
                // value is allowed here because viewModelScope runs on the main dispatcher.
                mutableChangeLanguageEvent.value = Result.Loading
                mutableChangeLanguageEvent.value = repo.updateLanguage(languageMaster)
            } catch (ex: Exception) {
                // Only reached by exceptions that escape the repository, which already maps its
                // own errors to Failure.
                mutableChangeLanguageEvent.value = Result.Failure(ex)
            }
        }
    }
}
