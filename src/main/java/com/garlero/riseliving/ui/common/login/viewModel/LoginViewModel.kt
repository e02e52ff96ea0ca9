/*
 * Sends login calls to LoginRepository. It keeps one error LiveData for the whole ViewModel, so
 * errors from every attempt arrive on the same object, while each attempt gets a new success
 * LiveData.
 */
package com.garlero.riseliving.ui.common.login.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LoginResponse
import com.garlero.riseliving.ui.common.login.repository.LoginRepository

class LoginViewModel : ViewModel() {
    private var mutableLoginLiveData: MutableLiveData<LoginResponse>? = null
    private val mutableLoginErrorLiveData = MutableLiveData<ErrorModel>()

    fun loginUser(email: String, password: String): MutableLiveData<LoginResponse>? {
        // Each call replaces the stored LiveData, so observers of an earlier attempt never see
        // later results.
        mutableLoginLiveData = LoginRepository.loginUser(email, password, mutableLoginErrorLiveData)
        return mutableLoginLiveData
    }

    fun getLoginError(): MutableLiveData<ErrorModel> {
        return mutableLoginErrorLiveData
    }

}
