/*
 * Holds the LiveData that the Salto SVN screens observe for user registration, mkey data, the door
 * list and door opening. The registration, mkey, door and open-door methods each ask the
 * repository for a fresh LiveData, store it in the matching field and return it. An observer
 * attached to an earlier instance therefore gets nothing from later calls. The state and door-list
 * holders are never replaced here and only carry values that other code posts into them.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository

open class SaltoSvnViewModel(private val saltoSvnRepository: SaltoSvnRepository) : ViewModel() {

    /**
     * Null until observeOnUserRegistration runs; after that it holds whatever LiveData the
     * repository returned.
     */
    var mutableUserRegisterLiveData: MutableLiveData<SaltoSvnMKeyDataResponse>? = null
    var mutableSaltoMkeyLiveData: MutableLiveData<SaltoSvnMKeyDataResponse>? = null
    var mutableSaltoSvnDoorResponseLiveData: MutableLiveData<SaltoSvnDoorResponse> =
        MutableLiveData<SaltoSvnDoorResponse>()
    var mutableSaltoStateLiveData: MutableLiveData<String> = MutableLiveData<String>()
    var mutableSaltoSvnDoorListLiveData: MutableLiveData<ArrayList<SaltoSvnDoor>> =
        MutableLiveData<ArrayList<SaltoSvnDoor>>()
    var mutableSaltoSvnOpenDoorLiveData: MutableLiveData<SaltoSvnDoorResponse> =
        MutableLiveData<SaltoSvnDoorResponse>()

    /**
     * Will update after saltoSvn user registration
     */
    fun observeOnUserRegistration(): MutableLiveData<SaltoSvnMKeyDataResponse>? {
        // Each call replaces the field, so observers bound to the previous LiveData stop receiving
        // registration updates.
        mutableUserRegisterLiveData = saltoSvnRepository.registerUserOnSalto()
        return mutableUserRegisterLiveData
    }

    fun observeOnSaltoMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse>? {
        mutableSaltoMkeyLiveData = saltoSvnRepository.getMkeyData()
        return mutableSaltoMkeyLiveData
    }

    fun observeOnSaltoDoorResponse(): MutableLiveData<SaltoSvnDoorResponse> {
        // The instance created at construction is discarded on the first call, so anything that
        // observed it before then sees no door response.
        mutableSaltoSvnDoorResponseLiveData = saltoSvnRepository.getSaltoSvnDoors()
        return mutableSaltoSvnDoorResponseLiveData
    }

    /**
     * Nothing in this class assigns or posts to this holder.
     */
    fun observeOnSaltoState(): MutableLiveData<String> {
        return mutableSaltoStateLiveData
    }

    fun observeOnSaltoSvnDoorList(): MutableLiveData<ArrayList<SaltoSvnDoor>> {
        return mutableSaltoSvnDoorListLiveData
    }

    fun observeOnSaltoSvnOpenDoor(doorId: String): MutableLiveData<SaltoSvnDoorResponse> {
        // The door id goes to the repository unchanged, and each open request yields its own
        // LiveData.
        mutableSaltoSvnOpenDoorLiveData = saltoSvnRepository.openSaltoSvnDoor(doorId)
        return mutableSaltoSvnOpenDoorLiveData
    }
}
