package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository

/**
 * HomePageFeedViewModel.kt - view model to get list of news feed items
 */
class HomePageFeedViewModel (private val residentHomeRepository: ResidentHomeRepository) : ViewModel() {

    private lateinit var mutableSocialPostLiveData: MutableLiveData<HomeNewsListResponse>

    /**
     * get list of home news feed items using view model
     */
    fun getSocialPostFeed() : MutableLiveData<HomeNewsListResponse> {
        // Each call replaces the stored LiveData with a fresh one from the repository, so
        // observers of an earlier result do not see later loads.
        mutableSocialPostLiveData = residentHomeRepository.getHomePageFeed()
        return mutableSocialPostLiveData
    }
}
