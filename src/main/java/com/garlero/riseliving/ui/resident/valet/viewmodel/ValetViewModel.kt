/*
 * Backs the valet detail screen. getValetDetail fills the injected request object with the service
 * id and with the property id, token and user id from DataManager, then hands it to the
 * repository. cancelValetRequest passes the valet id straight through. Both replace their stored
 * LiveData with the repository's result. The loader and error LiveData are exposed only as
 * read-only LiveData.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository
import com.garlero.riseliving.ui.util.data.DataManager

class ValetViewModel(
        private val valetRepository: ValetRepository,
        private val valetDetailsRequest: ResidentValetDetailsRequest,
        private val dataManager: DataManager): ViewModel(){

    private val mutableHideLoader: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableErrorMessageLiveData = MutableLiveData<String>()
    private val mutableValetDetailErrorLiveData: MutableLiveData<String> = MutableLiveData()
    var mutableCancelValetResponseLiveData = MutableLiveData<ResidentCancelValetResponse>()
    var mutableValetDetailsResponseLiveData = MutableLiveData<ResidentValetDetailsResponse>()

    /**
     * Returns whatever instance is stored now: the initial empty one before cancelValetRequest
     * runs, and the repository's one after it.
     */
    fun getValetCancelResponse(): LiveData<ResidentCancelValetResponse> {
        return mutableCancelValetResponseLiveData
    }

    fun getValetDetail(serviceId: String?) : MutableLiveData<ResidentValetDetailsResponse> {
        // The request object is injected and reused, so each call overwrites these five fields.
        // make_true is reset to false every time.
        valetDetailsRequest.make_true = false
        valetDetailsRequest.property_id = dataManager.propertyId
        valetDetailsRequest.service_id = serviceId
        valetDetailsRequest.token = dataManager.token
        valetDetailsRequest.users_id = dataManager.userId
        mutableValetDetailsResponseLiveData = valetRepository.getValetDetail(valetDetailsRequest)
        return mutableValetDetailsResponseLiveData
    }

    /**
     * As with getValetDetail, observers of a LiveData returned earlier are not moved to the new
     * instance.
     */
    fun cancelValetRequest(valetId: String?) : MutableLiveData<ResidentCancelValetResponse> {
        mutableCancelValetResponseLiveData = valetRepository.cancelValetRequest(valetId)
        return mutableCancelValetResponseLiveData
    }

    fun getErrorMessage(): LiveData<String> {
        return mutableErrorMessageLiveData
    }

    fun getValetDetailError(): LiveData<String> {
        return mutableValetDetailErrorLiveData
    }

    fun getHideLoader(): LiveData<Boolean> {
        return mutableHideLoader
    }
}
