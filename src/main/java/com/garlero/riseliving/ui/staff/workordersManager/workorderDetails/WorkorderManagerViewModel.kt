/*
 * Loads labor rates and materials for a property through the injected repository and exposes each
 * as read-only LiveData. Each load runs in viewModelScope, so it is cancelled when the ViewModel
 * is cleared. It sets Loading first, then the repository's Result, or Failure if the call throws.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.common.workorders.LaborsRateListResponse
import com.garlero.riseliving.models.common.workorders.MaterialsListResponse

import kotlinx.coroutines.launch

class WorkorderManagerViewModel(val context: Application, val repo : IWorkorderManagerRepository) : AndroidViewModel(context){

    /**
     * Observers reach these through the read-only getters below, so only this class can change
     * their values.
     */
    private var laborsMutableLiveData : MutableLiveData<Result<LaborsRateListResponse>> = MutableLiveData()
    private var materialMutableLiveData : MutableLiveData<Result<MaterialsListResponse>> = MutableLiveData()
    private var assignmentGroupsMutableLiveData : MutableLiveData<Result<AssignmentGroupsResponse>> = MutableLiveData()

    //region :: LiveData Getters
    val laborsLiveData: LiveData<Result<LaborsRateListResponse>> get() = laborsMutableLiveData
    val materialLiveData: LiveData<Result<MaterialsListResponse>> get() = materialMutableLiveData
    val assignmentGroupsLiveData:  LiveData<Result<AssignmentGroupsResponse>> get() = assignmentGroupsMutableLiveData
    //endregion

    fun getLabor(propertyId: String){
        viewModelScope.launch {
            try {
                // Loading lets observers show progress before the suspending call returns;
                // viewModelScope runs on the main thread, so setting value directly is allowed.
                laborsMutableLiveData.value = Result.Loading
                laborsMutableLiveData.value = repo.getLabors(propertyId)
            }catch (e: Exception){
                laborsMutableLiveData.value = Result.Failure(e)
            }
        }
    }

    fun getMaterial(propertyId: String?, userTypeId: String?) {
        viewModelScope.launch {
            try {
                materialMutableLiveData.value = Result.Loading
                // orEmpty passes a null id to the repository as an empty string instead of
                // failing.
                materialMutableLiveData.value = repo.getMaterial(propertyId.orEmpty(),userTypeId.orEmpty())
            }catch (e: Exception){
                materialMutableLiveData.value = Result.Failure(e)
            }
        }
    }
}
