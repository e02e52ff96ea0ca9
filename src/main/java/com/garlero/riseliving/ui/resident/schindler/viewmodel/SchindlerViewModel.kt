/*
 * Exposes the Schindler elevator features to the UI by passing each request straight to
 * SchindlerRepository and handing back the LiveData it returns. Each public method first stores
 * that LiveData in its matching field and then returns it, so each field holds only the object
 * from the most recent call. A later call replaces the field with whatever the repository returns
 * next, and observers of the older object are not moved over to it.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.ui.resident.schindler.repository.SchindlerRepository

class SchindlerViewModel(private val schindlerRepository: SchindlerRepository) :
    ViewModel() {

    //region Variables for Schindler Elevator
    var mutableTerminalLiveData: MutableLiveData<TerminalResponse>? = null
    var mutableOnGoinngFloorLiveData: MutableLiveData<FloorResponse>? = null
    var mutableRecentElevatorLiveData: MutableLiveData<RecentElevatorResponse>? = null
    var mutableCallElevatorLiveData: MutableLiveData<CallElevatorResponse>? = null
    var mutableTerminalDetailLiveData: MutableLiveData<TerminalDetailResponse>? = null
    //endregion

    fun getTerminalList(): MutableLiveData<TerminalResponse>? {
        mutableTerminalLiveData = schindlerRepository.getTerminalList()
        return mutableTerminalLiveData
    }

    /**
     * terminalId is passed to the repository unchanged, with no check here for empty or blank
     * values.
     */
    fun getOnGoingFloorList(terminalId: String): MutableLiveData<FloorResponse>? {
        mutableOnGoinngFloorLiveData = schindlerRepository.getOnGoingFloorList(terminalId)
        return mutableOnGoinngFloorLiveData
    }

    fun getRecentElevatorRequestList(): MutableLiveData<RecentElevatorResponse>? {
        mutableRecentElevatorLiveData = schindlerRepository.getRecentElevatorRequest()
        return mutableRecentElevatorLiveData
    }

    fun callElevatorRequest(callElevatorRequest: CallElevatorRequest): MutableLiveData<CallElevatorResponse>? {
        mutableCallElevatorLiveData = schindlerRepository.callElevator(callElevatorRequest)
        return mutableCallElevatorLiveData
    }

    fun getTerminalDetail(terminalId: String): MutableLiveData<TerminalDetailResponse>? {
        mutableTerminalDetailLiveData = schindlerRepository.getTerminalDetail(terminalId)
        return mutableTerminalDetailLiveData
    }
}
