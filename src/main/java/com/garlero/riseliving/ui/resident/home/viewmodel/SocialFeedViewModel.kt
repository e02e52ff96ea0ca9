package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository

/**
 * SocialFeedViewModel.kt - view model to get social feed items
 */
class SocialFeedViewModel (private val residentHomeRepository: ResidentHomeRepository) : ViewModel() {

    private lateinit var mutableSocialFeedLiveData: MutableLiveData<SocialFeedResponse>

    /**
     * get list of social feed items using view model
     */
    fun getSocialFeed() : MutableLiveData<SocialFeedResponse> {
        // Each call replaces the stored LiveData, so observers attached to a previous call do not
        // get this load.
        mutableSocialFeedLiveData = residentHomeRepository.getSocialPost()
        return mutableSocialFeedLiveData
    }
}
