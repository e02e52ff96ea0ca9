/*
 * Connects the add-work-order screen to the work-order repository. Assignee results come back as
 * the repository's own MutableLiveData, replaced on each request, while suites and locations load
 * in viewModelScope. Those loads publish Loading followed by the repository's Result on private
 * LiveData exposed read-only. cancelRequest stops only queued assignee calls; coroutine loads end
 * when the ViewModel's scope is cancelled.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRespose
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.WorkOrderAssigneeResponse
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitesListResponse
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.repository.WorkOrderRepository
import kotlinx.coroutines.launch

class AddWorkOrderViewModel(private val workOrderRepository: WorkOrderRepository) : ViewModel() {

    /**
     * Null until getWorkOrderAssignee runs; then it points to the latest request's LiveData, and
     * earlier ones get no further updates from here.
     */
    var mutableWorkOrderAssigneeResponseLiveData: MutableLiveData<WorkOrderAssigneeResponse>? = null
    private var mutableSuitesListLiveData = MutableLiveData<Result<SuitesListResponse>>()
    val suitesListLiveData: LiveData<Result<SuitesListResponse>>
        get() = mutableSuitesListLiveData

    private var mutableEntrataLocationListLiveData =
        MutableLiveData<Result<GetRiseLocationsRespose>>()
    val entrataLocationListLiveData: LiveData<Result<GetRiseLocationsRespose>>
        get() = mutableEntrataLocationListLiveData

    /**
     * RISE [GET] api call for work order assignees.
     */
    fun getWorkOrderAssignee(
        unitId: String?,
        categoryId: String?,
        propertyId: String?
    ): MutableLiveData<WorkOrderAssigneeResponse> {
        mutableWorkOrderAssigneeResponseLiveData =
            workOrderRepository.getWorkOrderAssignee(unitId, categoryId, propertyId)
        // The cast cannot fail because the field was just set to a non-null value.
        return mutableWorkOrderAssigneeResponseLiveData as MutableLiveData<WorkOrderAssigneeResponse>
    }

    fun cancelRequest() {
        // Reaches only assignee calls; suites and location loads are not in the repository's
        // tracked list.
        workOrderRepository.cancelOngoingRequest()
    }

    /**
     * RISE [GET] api call for suites.
     */
    fun getSuites(propertyId: String?, unitId: String?) {
        viewModelScope.launch {
            try {
                // Loading is set first so the screen can show progress; the Result assigned next
                // replaces it once the suspend call returns.
                mutableSuitesListLiveData.value = Result.Loading
                mutableSuitesListLiveData.value = workOrderRepository.getSuites(propertyId, unitId)
            } catch (exception: java.lang.Exception) {
                // The repository already turns the exceptions it catches into Failure, so this is
                // a second guard for anything thrown past it.
                mutableSuitesListLiveData.value = Result.Failure(exception)
            }
        }
    }

    /**
     * RISE [GET] api call for work order EntrataLocations.
     */
    fun getEntrataLocation(problemId: String) {
        viewModelScope.launch {
            try {
                // Follows the same Loading-then-Result sequence as getSuites; problemId is passed
                // to the repository as its locationId.
                mutableEntrataLocationListLiveData.value = Result.Loading
                mutableEntrataLocationListLiveData.value =
                    workOrderRepository.getEntrataLocation(problemId)
            } catch (exception: java.lang.Exception) {
                mutableEntrataLocationListLiveData.value = Result.Failure(exception)
            }
        }
    }
}
