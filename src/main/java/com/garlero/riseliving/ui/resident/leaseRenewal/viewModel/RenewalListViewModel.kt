/*
 * Keeps the lease offer the user last tapped in the renewal list as LiveData that other screens
 * can observe. The fetch of the offer list goes straight to the repository.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.repository.LeaseRenewalRepository

class RenewalListViewModel(private val leaseRenewalRepository : LeaseRenewalRepository) : ViewModel() {
    var mutableSelectedLeaseOffers: MutableLiveData<LeaseOffers> = MutableLiveData()

    fun getSelectedLeaseOffer() : MutableLiveData<LeaseOffers> {
        return mutableSelectedLeaseOffers
    }

    fun onItemClick(leaseOffers: LeaseOffers) {
        // Assigning value is a synchronous LiveData set, so this must run on the main thread, as
        // click handlers do.
        mutableSelectedLeaseOffers.value = leaseOffers
    }

    fun getRequest(): MutableLiveData<RenewalOfferListResponse> {
        return leaseRenewalRepository.getRenewalOfferList()
    }
}
