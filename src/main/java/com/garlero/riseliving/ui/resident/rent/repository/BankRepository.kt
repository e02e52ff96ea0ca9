/*
 * Fetches the resident's bank accounts and payment sources through the global App API and data
 * manager. Each method returns a MutableLiveData at once, and the ApiHelper callback fills it
 * later. Every request gets its own LiveData, which receives one value: the server body on
 * success, or a new model carrying only an error message on failure. Failures are also logged with
 * Timber, along with the request URL.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

class BankRepository {

    /**
     * The returned LiveData is empty until the callback runs. A successful but null body is posted
     * as null, so observers must handle null as well as a set errorMessage.
     */
    fun getBankAccountList(achPaymentSourceType: Int?): MutableLiveData<BankAccountList> {
        val data = MutableLiveData<BankAccountList>()
        val call = App.serverResidentAPI.getBankAccounts(
            App.dataManager.userId, achPaymentSourceType
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BankAccountList?> {
            override fun onResponse(response: BankAccountList?) {
                data.value = response
            }

            override fun onFailure(
                call: Call<BankAccountList?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Only errorModel.msg is passed on. When it is null, setErrorDataValue falls back
                // to the generic string.
                setErrorDataValue(data, errorModel?.msg)
                Timber.e(
                    "Get Bank Account List Failed, Message: ${errorModel?.msg}" +
                            "\nRequest Url: ${call?.request()?.url}"
                )
            }
        })
        return data
    }

    /**
     * Builds a blank BankAccountList whose only meaningful field is errorMessage. A null msg falls
     * back to the common unexpected-error string. The method is public, so callers can push an
     * error into a LiveData of their own.
     */
    fun setErrorDataValue(data: MutableLiveData<BankAccountList>, msg: String? = null) {
        val bankAccountList = BankAccountList()
        bankAccountList.errorMessage = msg ?: ResourceProvider.getString(
            R.string.common_unexpected_error
        )
        data.value = bankAccountList
    }

    fun getPaymentSource(): MutableLiveData<GetPaymentSourcesResponse> {
        val paymentSource = MutableLiveData<GetPaymentSourcesResponse>()
        val call = App.serverResidentAPI.paymentSources
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetPaymentSourcesResponse?> {
            override fun onResponse(response: GetPaymentSourcesResponse?) {
                paymentSource.value = response
            }

            override fun onFailure(
                call: Call<GetPaymentSourcesResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Unlike the bank list, the error text here comes from errorModel.errorResponse,
                // while the log line still prints errorModel.msg. When errorResponse is null, the
                // generic string is used.
                val error = GetPaymentSourcesResponse()
                error.errorMessage = errorModel?.errorResponse
                    ?: ResourceProvider.getString(R.string.common_unexpected_error)
                paymentSource.value = error
                Timber.e(
                    "Get PaymentSource Failed, Message: ${errorModel?.msg}" +
                            "\nRequest Url: ${call?.request()?.url}"
                )
            }
        })
        return paymentSource
    }

}
