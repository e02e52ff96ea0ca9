/*
 * Passes each discover request straight to DiscoverRepository and returns the repository's
 * LiveData unchanged. It also holds three LiveData values that the discover screens use to hand
 * data to each other. Because the screens get it from their activity, a value posted by one screen
 * reaches every screen observing it.
 */
package com.garlero.riseliving.ui.resident.discover.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.models.resident.discover.DynamicLink
import com.garlero.riseliving.ui.resident.discover.model.DiscoverCategoryDetailResponse
import com.garlero.riseliving.ui.resident.discover.repository.DiscoverRepository

/**
 * Shared by the discover screens of one activity: the home section posts its link count in
 * [mutableDiscoverLinks] and reloads on [mutableDiscoverLinksRefresh]; a category detail hands its
 * links to the link list through [observeOnDiscoverLinkList].
 */
class DiscoverViewModel(private val discoveryRepository: DiscoverRepository) : ViewModel() {

    val mutableDiscoverLinks = MutableLiveData<Int>()
    val mutableDiscoverLinksRefresh = MutableLiveData<Boolean>()
    /**
     * Only this class declares it, but observeOnDiscoverLinkList returns it as mutable, so a
     * caller can post a list as well as observe one.
     */
    private val mutableDiscoverLinkList = MutableLiveData<ArrayList<DiscoverLinkResult>>()

    /**
     * Every call yields a new LiveData, so callers observe one per request, as the link list does
     * for each page.
     */
    fun getDiscoverLinkList(
        page: Int?,
        perPage: Int?,
        categoriesCount: Int?,
        linkType: Int?,
        unCategorizedLinksCount: Int?,
    ): LiveData<DiscoverLinksResponse> =
        discoveryRepository.getDiscoverLinkList(page, perPage, categoriesCount, linkType, unCategorizedLinksCount)

    fun getDiscoverCategoryDetail(categoryId: String, linkType: Int?): LiveData<DiscoverCategoryDetailResponse> =
        discoveryRepository.getDiscoverCategoryDetail(categoryId, linkType)

    fun getDiscoverDynamicLink(linkId: String?): LiveData<DiscoverLinkDetailResponse> =
        discoveryRepository.getDiscoverDynamicLink(linkId)

    fun generateDynamicLinkRequest(url: String?, method: String?, dynamicLink: DynamicLink?): LiveData<String> =
        discoveryRepository.generateDynamicLinkRequest(url, method, dynamicLink)

    fun observeOnDiscoverLinkList(): MutableLiveData<ArrayList<DiscoverLinkResult>> = mutableDiscoverLinkList
}
