/*
 * Each send launches in viewModelScope, which is cancelled with the ViewModel, and posts two
 * values to its own LiveData: Result.Loading, then the repository's Result. Add and edit keep
 * separate streams, exposed read-only through the getters.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository

import kotlinx.coroutines.launch

/**
 * Sends a new or edited assignment; each state (Loading, then Success or Failure) reaches the
 * add/edit screen through its LiveData.
 */
class AddAssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) : ViewModel() {

    /**
     * Shared by all add calls, so two sends in a row post their results here in the order they
     * complete.
     */
    private val addAssignment = MutableLiveData<Result<AddAssignmentResponse>>()
    private val editAssignment = MutableLiveData<Result<AddAssignmentResponse>>()

    fun getAddAssignmentLiveData(): LiveData<Result<AddAssignmentResponse>> = addAssignment

    fun getEditAssignmentLiveData(): LiveData<Result<AddAssignmentResponse>> = editAssignment

    fun addAssignment(request: AddAssignmentsRequest) {
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, which setting value needs; Loading is
            // posted before the suspending call so progress shows at once.
            addAssignment.value = Result.Loading
            addAssignment.value = assignmentsRepository.addAssignment(request)
        }
    }

    fun editAssignment(request: EditAssignmentsRequest) {
        viewModelScope.launch {
            editAssignment.value = Result.Loading
            editAssignment.value = assignmentsRepository.editAssignment(request)
        }
    }
}
