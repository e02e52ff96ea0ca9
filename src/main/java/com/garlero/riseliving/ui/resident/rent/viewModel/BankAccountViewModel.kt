/*
 * A thin ViewModel that forwards each call to a BankRepository it creates itself. It keeps no
 * LiveData of its own, so the caller has to keep and observe the object each call returns.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.ui.resident.rent.repository.BankRepository

/**
 * Saved bank accounts and cards, and the property's payment sources. Each call starts a new
 * request and hands back the LiveData that receives its one result.
 */
class BankAccountViewModel : ViewModel() {

    private val bankRepository = BankRepository()

    /**
     * The source type is passed through as is, null included.
     */
    fun getBankAccountList(achPaymentSourceType: Int?): MutableLiveData<BankAccountList> {
        return bankRepository.getBankAccountList(achPaymentSourceType)
    }

    /**
     * This is a getter, not a stored value: every read goes back to the repository, so observe the
     * object from one read instead of reading the property again.
     */
    val paymentSource: MutableLiveData<GetPaymentSourcesResponse>
        get() = bankRepository.getPaymentSource()
}
