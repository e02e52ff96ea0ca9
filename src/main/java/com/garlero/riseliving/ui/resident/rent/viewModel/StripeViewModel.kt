/*
 * Fetches the Stripe public key through PaymentRepository and keeps the returned LiveData in a
 * field. That field is null until getStripePublicKey runs and is replaced on every call.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository

class StripeViewModel(private val paymentRepository: PaymentRepository) : ViewModel() {

    var mutableStripePublicKeyResponseLiveData: MutableLiveData<GetPublicKeyResponse>? = null

    fun getStripePublicKey(): MutableLiveData<GetPublicKeyResponse>? {
        mutableStripePublicKeyResponseLiveData = paymentRepository.getStripePublicKey()
        return mutableStripePublicKeyResponseLiveData
    }
}
