/*
 * Holds the LiveData used by the valet list screens. Reading valetRequestList or
 * valetAssignmentCategories, or calling addValetRequest, calls the repository each time and stores
 * the LiveData it returns in the matching public field. The selected list item lives in a separate
 * LiveData that onItemClick writes and getSelectedItem exposes.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository

class ValetListViewModel(
    private val valetRepository: ValetRepository
): ViewModel() {

    var mutableValetRequestLiveData: MutableLiveData<ValetListResponse>? = MutableLiveData()
    var mutableValetAssignmentCategoryLiveData: MutableLiveData<ValetAssignmentsCategoryResponse>? = MutableLiveData()
    var mutableAddValetResponseLiveData: MutableLiveData<AddValetResponse>? = MutableLiveData()
    private var mutableSelectedItem: MutableLiveData<ValetItem?> ? = MutableLiveData()

    /**
     * Has no backing cache: every read replaces the field, so the field only ever points at the
     * instance from the latest read.
     */
    val valetRequestList: MutableLiveData<ValetListResponse>?
        get() {
            mutableValetRequestLiveData =  valetRepository.getValetRequestList()
            return mutableValetRequestLiveData
        }

    val valetAssignmentCategories: MutableLiveData<ValetAssignmentsCategoryResponse>?
        get() {
            mutableValetAssignmentCategoryLiveData = valetRepository.getValetAssignmentCategories()
            return mutableValetAssignmentCategoryLiveData
        }

    /**
     * The argument values are passed to the repository unchanged.
     */
    fun addValetRequest(time: Int, message: String?, assignmentService: Assignments?): MutableLiveData<AddValetResponse>? {
        mutableAddValetResponseLiveData = valetRepository.addValetRequest(time, message, assignmentService)
        return mutableAddValetResponseLiveData
    }

    fun getSelectedItem(): MutableLiveData<ValetItem?> ? {
        return mutableSelectedItem
    }

    /**
     * mutableSelectedItem is only assigned at construction, so the safe call always reaches the
     * LiveData and sets its value on the caller's thread.
     */
    fun onItemClick(clickedItem: ValetItem) {
        mutableSelectedItem ?.value =  clickedItem
    }
}
