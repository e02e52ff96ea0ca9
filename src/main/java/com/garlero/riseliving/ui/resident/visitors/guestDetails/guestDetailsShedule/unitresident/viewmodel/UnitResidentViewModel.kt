/*
 * A thin ViewModel that asks the repository for the unit's residents and keeps the latest LiveData
 * it got back.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.repository.UnitResidentRepository

open class UnitResidentViewModel(
    private val unitResidentRepository: UnitResidentRepository) : ViewModel() {

    var mutableUnitResidentLiveData: MutableLiveData<UnitResidentResponse>? = null

    /**
     * Each call starts a new request and replaces the stored LiveData, so observers of an earlier
     * LiveData get no later results.
     */
    fun getUnitResident(): MutableLiveData<UnitResidentResponse>? {
        val apiResponse = unitResidentRepository.getUnitResident()
        mutableUnitResidentLiveData = apiResponse
        return mutableUnitResidentLiveData
    }
}
