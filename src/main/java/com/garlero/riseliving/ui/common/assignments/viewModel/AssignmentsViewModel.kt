/*
 * Two styles sit side by side. List and category calls return the repository's fresh LiveData for
 * each request, while detail loads post Loading and then a Result to one held LiveData. The id
 * streams are plain MutableLiveData holders, set through the setters or, for delete and edit,
 * through the public fields, and read through the LiveData-typed getters.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments

import kotlinx.coroutines.launch

/**
 * Shared by the assignment screens of one host activity: the list, the category choice and the add
 * or edit screen. Besides the data calls it carries the ids of an assignment just created, edited
 * or deleted, so the list can refresh that one item when it shows again.
 */
class AssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) : ViewModel() {

    //the stored categories (managed objects: the screens copy them out)
    val categoryAssignmentsLiveData = MutableLiveData<List<CategoryAssignments>>()

    /**
     * Renamed on the JVM because the property's own getter already takes the name
     * getCategoryAssignmentsLiveData.
     */
    @JvmName("getCategoryAssignmentsLiveDataAlias")
    fun getCategoryAssignmentsLiveData(): LiveData<List<CategoryAssignments>> = categoryAssignmentsLiveData

    /**
     * Public and replaceable: the getters below return whatever instance the field holds when
     * read, so observers of an earlier instance miss values posted to a new one, and a null field
     * makes the getter return null.
     */
    var mutableAssignmentDeleteId: MutableLiveData<String>? = MutableLiveData()
    var mutableAssignmentEditId: MutableLiveData<String>? = MutableLiveData()
    private val mutableAssignmentCreatedId = MutableLiveData<String>()

    val assignmentDeletedId: LiveData<String>?
        get() = mutableAssignmentDeleteId
    val assignmentEditedId: LiveData<String>?
        get() = mutableAssignmentEditId

    val assignmentCreatedId: LiveData<String>
        get() = mutableAssignmentCreatedId

    private val assignmentDetails = MutableLiveData<Result<AssignmentDetailResponse>>()

    fun getCategoryAssignmentFromCache() {
        // A synchronous Realm read on the calling thread, stored with value, so this must run on
        // the main thread.
        categoryAssignmentsLiveData.value = assignmentsRepository.getCategoryAssignmentsFromDB()
    }

    /**
     * Each call returns a new LiveData; observing an earlier one will not see this request.
     */
    fun getAssignmentCategories(): LiveData<CategoriesResponse>? =
        assignmentsRepository.getAssignmentCategories()

    /** The cached first page; [role] ("resident" or "staff") is the signed-in account's, whose list the cache holds. */
    fun getAssignmentsListFromCache(role: String): LiveData<List<Assignments>>? =
        assignmentsRepository.getAssignmentsListFromCache()

    fun getAssignmentList(request: AssignmentsListRequest?): LiveData<AssignmentListResponse>? =
        assignmentsRepository.getAssignmentList(request)

    fun getGetAssignmentDataDetails(): LiveData<Result<AssignmentDetailResponse>> = assignmentDetails

    /**
     * All calls share assignmentDetails, so a second request's Loading can arrive before the first
     * request's result.
     */
    fun getAssignmentDetail(assignmentId: String) {
        viewModelScope.launch {
            assignmentDetails.value = Result.Loading
            assignmentDetails.value = assignmentsRepository.getAssignmentDetail(assignmentId)
        }
    }

    fun setAssignmentCreatedId(id: String) {
        mutableAssignmentCreatedId.value = id
    }

    fun setAssignmentEditedDetailsId(id: String) {
        // If mutableAssignmentEditId has been set to null, the id is dropped without an error.
        mutableAssignmentEditId?.value = id
    }
}
