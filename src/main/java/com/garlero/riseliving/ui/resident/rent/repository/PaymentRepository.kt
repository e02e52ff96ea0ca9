/*
 * Loads payment-screen data from the injected ServerResidentAPI: the Stripe public key, the ledger
 * balance, the ledger entries and the transactions. The user, unit and property ids are read from
 * DataManager each time a call is built. Every getter enqueues its call through ApiHelper and
 * returns a LiveData that the callback fills later. A response counts as a success only if the key
 * has non-empty data, or the other responses have code 200. Anything else, and any failure
 * callback, is replaced by an empty response model holding only an error message. The setError
 * helpers build that fallback and take the default message from the application context.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import retrofit2.Call

class PaymentRepository @Inject constructor(@ApplicationContext private val context: Context,
                                            private val serverResidentAPI: ServerResidentAPI,
                                            private val dataManager: DataManager) {
    fun getStripePublicKey(): MutableLiveData<GetPublicKeyResponse> {
        val publicKeyData = MutableLiveData<GetPublicKeyResponse>()
        val call = serverResidentAPI.publicKey
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetPublicKeyResponse?> {
            override fun onResponse(response: GetPublicKeyResponse?) {
                // A null body counts as an error here too, so observers never receive a key
                // response without data.
                if (response?.data.isNullOrEmpty()) {
                    setErrorStripePublicKey(publicKeyData)
                } else {
                    publicKeyData.value = response
                }
            }

            override fun onFailure(call: Call<GetPublicKeyResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorStripePublicKey(publicKeyData, errorModel?.msg)
            }
        })
        return publicKeyData
    }

    /**
     * Unlike the other getters, this writes into the caller's LiveData and returns that same
     * instance. Repeated calls therefore refresh one observable rather than creating new ones.
     */
    fun getLedgerBalance(data: MutableLiveData<GetLedgerBalanceResponse>): MutableLiveData<GetLedgerBalanceResponse> {
        val call = serverResidentAPI.getLedgerBalance(dataManager.userId, dataManager.unitsId, "false", dataManager.getPropertyId())
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerBalanceResponse?> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
                // Worked case: a body with code 404, or a null body, goes to setErrorLedgerBalance
                // with no message and ends up with the generic error string. Only a body with code
                // 200 is published unchanged.
                if (response?.code == null || response.code != 200) {
                    setErrorLedgerBalance(data)
                } else {
                    data.value = response
                }

            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The failure path passes errorModel.msg when it has one; otherwise the helper's
                // default string applies.
                setErrorLedgerBalance(data, errorModel?.msg)
            }
        })
        return data
    }

    /**
     * The page count, date range and ledgerBalance are forwarded unchanged, nulls included, after
     * the DataManager user and property ids and the unit ids.
     */
    fun getLedgerEntries(numberOfPages: Int?, fromDate: String?, toDate: String?, ledgerBalance: Float?): MutableLiveData<GetLedgerResponse> {
        val ledgerData = MutableLiveData<GetLedgerResponse>()
        val call = serverResidentAPI.getLedgers(dataManager.userId, dataManager.getPropertyId(), dataManager.unitsId, numberOfPages, fromDate, toDate, ledgerBalance)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerResponse?> {
            override fun onResponse(response: GetLedgerResponse?) {
                // The same rule as the balance applies: a missing code or any code other than 200
                // yields an error-only GetLedgerResponse.
                if (response?.code == null || response.code != 200) {
                    setErrorLedgerResponse(ledgerData)
                } else {
                    ledgerData.value = response
                }

            }

            override fun onFailure(call: Call<GetLedgerResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorLedgerResponse(ledgerData, errorModel?.msg)
            }
        })
        return ledgerData
    }

    /**
     * Builds the same query as getLedgerEntries without the balance argument and applies the same
     * code-200 check to the result.
     */
    fun getTransactions(numberOfPages: Int?, fromDate: String?, toDate: String?): MutableLiveData<GetTransactionsResponse> {
        val transactionsData = MutableLiveData<GetTransactionsResponse>()
        val call = serverResidentAPI.getTransactions(dataManager.userId, dataManager.getPropertyId(), dataManager.unitsId, numberOfPages, fromDate, toDate)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetTransactionsResponse?> {
            override fun onResponse(response: GetTransactionsResponse?) {
                if (response?.code == null || response.code != 200) {
                    setErrorTransactionResponse(transactionsData)
                } else {
                    transactionsData.value = response
                }
            }

            override fun onFailure(call: Call<GetTransactionsResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorTransactionResponse(transactionsData, errorModel?.msg)
            }
        })
        return transactionsData
    }

    /**
     * Each setError helper posts a new, otherwise empty response object. A msg supplied by the
     * caller takes priority; otherwise the common unexpected-error resource is used.
     */
    fun setErrorStripePublicKey(data: MutableLiveData<GetPublicKeyResponse>, msg: String? = null) {
        val publicKey = GetPublicKeyResponse()
        publicKey.errorMessage = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = publicKey
    }

    fun setErrorLedgerBalance(data: MutableLiveData<GetLedgerBalanceResponse>, msg: String? = null) {
        val balanceResponse = GetLedgerBalanceResponse()
        balanceResponse.errorMessage = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = balanceResponse
    }

    fun setErrorLedgerResponse(data: MutableLiveData<GetLedgerResponse>, msg: String? = null) {
        val ledgerResponse = GetLedgerResponse()
        ledgerResponse.errorMessage = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = ledgerResponse
    }

    fun setErrorTransactionResponse(data: MutableLiveData<GetTransactionsResponse>, msg: String? = null) {
        val transactionResponse = GetTransactionsResponse()
        // The transactions model stores its message in err rather than errorMessage, so observers
        // of this LiveData must read that field.
        transactionResponse.err = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = transactionResponse
    }
}
