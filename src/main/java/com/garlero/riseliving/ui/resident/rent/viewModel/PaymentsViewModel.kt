/*
 * Exposes three kinds of payment data from PaymentRepository as LiveData: the ledger balance, the
 * ledger entries and the transactions. The balance holder exists from construction, so
 * getLedgerBalance can be observed before any request; requestLedgerBalance hands that holder to
 * the repository and keeps whatever instance comes back. The entries and transactions holders stay
 * null until their methods first run, and each call replaces the field with the repository's newly
 * returned holder.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository

class PaymentsViewModel(private val paymentRepository: PaymentRepository) : ViewModel() {

    /**
     * Created eagerly and non-null, so getLedgerBalance never returns null.
     */
    var mutableLedgerBalanceResponseLiveData = MutableLiveData<GetLedgerBalanceResponse>()
    var mutableLedgerResponseLiveData: MutableLiveData<GetLedgerResponse>? = null
    var mutableTransactionsResponseLiveData: MutableLiveData<GetTransactionsResponse>? = null

    fun getLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {
        return mutableLedgerBalanceResponseLiveData
    }

    fun requestLedgerBalance() {
        // Observers attached to the earlier holder only keep receiving updates if the repository
        // returns that same instance.
        mutableLedgerBalanceResponseLiveData = paymentRepository.getLedgerBalance(mutableLedgerBalanceResponseLiveData)
    }

    fun getLedgerEntries(
        numberOfPages: Int?,
        fromDate: String?,
        toDate: String?,
        ledgerBalance: Float?,
    ): MutableLiveData<GetLedgerResponse>? {
        // All four filters are nullable and passed through unchanged.
        mutableLedgerResponseLiveData =
            paymentRepository.getLedgerEntries(numberOfPages, fromDate, toDate, ledgerBalance)
        return mutableLedgerResponseLiveData
    }

    fun getTransactions(numberOfPages: Int?, fromDate: String?, toDate: String?): MutableLiveData<GetTransactionsResponse>? {
        mutableTransactionsResponseLiveData = paymentRepository.getTransactions(numberOfPages, fromDate, toDate)
        return mutableTransactionsResponseLiveData
    }
}
