/*
 * Exposes Salto mobile-key operations to the UI as LiveData. Each request method forwards to a
 * SaltoRepository built in init and keeps the LiveData the repository returns in a field. Three
 * Boolean LiveData are held here for screens to post registration success, login-dialog visibility
 * and login success. Callers observe whatever a method returns, and after reset they must fetch
 * the Boolean LiveData again, since reset swaps in new instances.
 */
package com.garlero.riseliving.ui.resident.automation.salto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository

class SaltoViewModel : ViewModel() {
    /**
     * Public and nullable, so every request method reaches it through ?.let; if it is set to null,
     * those methods return null instead of starting a request.
     */
    var saltoRepository: SaltoRepository? = null

    var mutableSaltoSdkApiLiveData: MutableLiveData<SaltoSdkApiKeyResponse>? = null
    var mutableUserRegisterLiveData: MutableLiveData<SaltoCreateUserResponse>? = null
    var mutableRegistrationSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableLoginDialogVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableUserLoginLiveData: MutableLiveData<SaltoMkeyDataResponse>? = null
    var mutableLoginSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableResendVerificationLiveData: MutableLiveData<SaltoCreateUserResponse>? = null
    var mutableSaltoMkeyLiveData: MutableLiveData<SaltoMkeyDataResponse>? = null

    init {
        saltoRepository = SaltoRepository()
    }

    fun observeOnSaltoSdkApiKey(): MutableLiveData<SaltoSdkApiKeyResponse>? {
        // Each call overwrites the field with a new LiveData from the repository, so an observer
        // of an earlier return value will not see this request's result; the other request methods
        // behave the same way.
        mutableSaltoSdkApiLiveData = saltoRepository?.let { it.getSaltoSdkApiKey() }
        return mutableSaltoSdkApiLiveData
    }

    fun observeOnUserRegistration(saltoCreateUserRequest: SaltoCreateUserRequest):  MutableLiveData<SaltoCreateUserResponse>? {
        mutableUserRegisterLiveData = saltoRepository?.let { it.registerUserOnSalto(saltoCreateUserRequest) }
        return mutableUserRegisterLiveData
    }

    fun observeOnRegistrationSuccess(): MutableLiveData<Boolean>{
        return mutableRegistrationSuccessLiveData
    }

    fun observeOnLoginDialog(): MutableLiveData<Boolean>{
        return mutableLoginDialogVisibleLiveData
    }

    fun observeOnUserLogin(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse>? {
        mutableUserLoginLiveData = saltoRepository?.let { it.loginAndGetMkeyData(saltoLoginRequest) }
        return mutableUserLoginLiveData
    }

    fun observeOnLoginSuccess(): MutableLiveData<Boolean>{
        return mutableLoginSuccessLiveData
    }

    fun observeOnResendVerification(): MutableLiveData<SaltoCreateUserResponse>? {
        mutableResendVerificationLiveData = saltoRepository?.let { it.resendVerificationLink() }
        return mutableResendVerificationLiveData
    }

    fun observeOnSaltoMkeyData(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse>? {
        mutableSaltoMkeyLiveData = saltoRepository?.let { it.getMkeyData(saltoLoginRequest) }
        return mutableSaltoMkeyLiveData
    }

    fun cancelRequest() {
        saltoRepository?.cancelOngoingRequest()

    }


    /**
     * Replaces the three Boolean LiveData rather than clearing them, so observers still attached
     * to the old instances get no further values; call the matching observeOn getters again after
     * this.
     */
    fun reset(){
        mutableRegistrationSuccessLiveData = MutableLiveData()
        mutableLoginDialogVisibleLiveData = MutableLiveData()
        mutableLoginSuccessLiveData = MutableLiveData()
    }
}
