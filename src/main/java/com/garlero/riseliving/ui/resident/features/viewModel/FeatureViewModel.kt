/*
 * Hands the screen a LiveData of feature service categories, fetched fresh or read from cache by
 * the repository, and keeps the last one handed out in a public field that both getters share.
 */
package com.garlero.riseliving.ui.resident.features.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.ui.resident.features.repository.FeatureRepository

class FeatureViewModel(
    private val featureRepository: FeatureRepository
) : ViewModel() {
    /**
     * Replaced on every call of either getter, so it holds whichever call ran last; it is null
     * until the first call.
     */
    var mutableFeatureServiceCategoryLiveData: MutableLiveData<FeatureServiceCategoryResponse?>? = null

    fun getHomeCheckResponse(): MutableLiveData<FeatureServiceCategoryResponse?>? {
        mutableFeatureServiceCategoryLiveData = featureRepository.getHomeCheckResponse()
        return mutableFeatureServiceCategoryLiveData
    }

    fun getHomeCheckCache(): MutableLiveData<FeatureServiceCategoryResponse?>? {
        mutableFeatureServiceCategoryLiveData = featureRepository.getHomeCheckCacheResponse()
        return mutableFeatureServiceCategoryLiveData
    }
}
