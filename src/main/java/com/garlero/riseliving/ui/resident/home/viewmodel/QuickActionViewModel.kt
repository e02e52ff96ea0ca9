package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository

/**
 * QuickActionViewModel.kt - view model to get list of home page items
 */
class QuickActionViewModel (private val residentHomeRepository: ResidentHomeRepository) : ViewModel() {

    private lateinit var mutableQuickActionLiveData: MutableLiveData<HomePageResponse>

    /**
     * get list of home page items using view model
     */
    fun getQuickActionList() : MutableLiveData<HomePageResponse> {
        // Each call replaces the stored LiveData with a new repository result, and earlier
        // observers keep watching the old instance.
        mutableQuickActionLiveData = residentHomeRepository.getQuickActionList()
        return mutableQuickActionLiveData
    }
}
