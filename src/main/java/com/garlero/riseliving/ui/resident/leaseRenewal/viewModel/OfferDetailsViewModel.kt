/*
 * Holds three LiveData handles for a lease renewal offer screen: the offer's details, the rentable
 * items, and the result of submitting the lease. Each fetch method replaces its field with the
 * handle the repository returns. Callers must therefore run getOfferDetails or
 * getRentableItemsRequest before reading through getLeaseOfferDetails or getRentableItems. An
 * observer attached to an earlier object keeps watching that object and does not see later
 * fetches.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitRequest
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItemsResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.repository.LeaseRenewalRepository

class OfferDetailsViewModel(private val leaseRenewalRepository : LeaseRenewalRepository) : ViewModel(){
    var mutableLeaseOffersLiveData : MutableLiveData<LeaseOffers> = MutableLiveData()
    var rentableItemsMutableLiveData : MutableLiveData<RentableItemsResponse> = MutableLiveData()
    var renewalOfferResponseMutableLiveData : MutableLiveData<LeaseSubmitResponse> = MutableLiveData()

    fun getOfferDetails(termId : String){
        // Replaces the field instead of setting a value on it, so getLeaseOfferDetails returns
        // this handle only when it is called after this method.
        mutableLeaseOffersLiveData = leaseRenewalRepository.getRenewalOfferDetails(termId = termId)
    }

    fun getRentableItemsRequest(){
        rentableItemsMutableLiveData = leaseRenewalRepository.getRentableItems()
    }
    fun submitLeaseRequest(leaseSubmitRequest : LeaseSubmitRequest) : MutableLiveData<LeaseSubmitResponse> {
        // The handle is stored in the field and also returned, so the caller can observe the
        // submission result straight away.
        renewalOfferResponseMutableLiveData = leaseRenewalRepository.submitLeaseRequest(leaseSubmitRequest = leaseSubmitRequest)
        return renewalOfferResponseMutableLiveData
    }

    fun getLeaseOfferDetails() : MutableLiveData<LeaseOffers> {
        return mutableLeaseOffersLiveData
    }

    fun getRentableItems() : MutableLiveData<RentableItemsResponse> {
        return rentableItemsMutableLiveData
    }


}
