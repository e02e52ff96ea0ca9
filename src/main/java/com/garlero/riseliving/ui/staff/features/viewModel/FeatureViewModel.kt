/*
 * Turns the repository's staff feature lists into LiveData for the features screen and keeps the
 * last counts so every list carries them. Each list, fresh or cached, passes through a
 * MediatorLiveData that writes the remembered counts onto its tiles before passing it on.
 * getFeatureListWithNotificationCount applies new counts to the list on screen and stores them for
 * lists built later. Call updateActiveTaskExist before asking for a list, because the flag is read
 * when the repository request is made.
 */
package com.garlero.riseliving.ui.staff.features.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.ui.staff.features.repository.FeaturesRepository

/**
 * The staff features menu: its tiles (from the home check or the stored user) and their counts.
 * The last counts are kept and put on every list built later, so a reloaded list keeps them.
 */
class FeatureViewModel(
    private val featureRepository: FeaturesRepository
) : ViewModel() {

    /**
     * Read only when getHomeCheckResponse or getHomeCheckCache is called, so changing it later
     * does not change a list already requested.
     */
    private var isActiveTaskExist = false
    /**
     * Null until the first getFeatureListWithNotificationCount call, so lists built before that
     * get null counts handed to the repository.
     */
    private var notificationCountResponse: NotificationCountResponse? = null

    /** Whether the caller has open tasks: the menu then shows the tasks tile in any case. */
    fun updateActiveTaskExist(isActiveTaskExist: Boolean) {
        this.isActiveTaskExist = isActiveTaskExist
    }

    fun getHomeCheckResponse(): LiveData<FeatureServiceCategoryResponse> =
        withCounts(featureRepository.getHomeCheckResponse(isActiveTaskExist))

    fun getHomeCheckCache(): LiveData<FeatureServiceCategoryResponse> =
        withCounts(featureRepository.getHomeCheckCacheResponse(isActiveTaskExist))

    fun getNotificationCountFeatures(): LiveData<NotificationCountResponse> =
        featureRepository.getNotificationCountFeatures()

    /**
     * Puts the counts on the tiles shown; true is posted once they are set.
     */
    fun getFeatureListWithNotificationCount(
        featureList: ArrayList<FeatureServiceCategory>,
        response: NotificationCountResponse?
    ): LiveData<Boolean> {
        notificationCountResponse = response
        featureRepository.setNotificationCount(featureList, response)
        // The value is set when the LiveData is created, so an observer gets true at once; the
        // counts were already set synchronously above.
        return MutableLiveData(true)
    }

    private fun withCounts(source: LiveData<FeatureServiceCategoryResponse>): LiveData<FeatureServiceCategoryResponse> {
        val data = MediatorLiveData<FeatureServiceCategoryResponse>()
        // A null response, or one without a tile list, is still forwarded, only without counts
        // set.
        data.addSource(source) { response ->
            response?.featureServiceCategory?.let { featureRepository.setNotificationCount(it, notificationCountResponse) }
            data.value = response
        }
        return data
    }
}
