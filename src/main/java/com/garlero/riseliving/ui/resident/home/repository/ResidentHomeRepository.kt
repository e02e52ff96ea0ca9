/*
 * Fetches the four data sets of the resident home screen from the resident API: the news feed, the
 * quick actions, the weather and the social posts. Each getter builds its request, queues it
 * through ApiHelper.enqueueWithRetry and returns a new MutableLiveData at once. Callers must
 * therefore observe the result rather than read it right away. A successful quick-action response
 * and any non-null weather body are also written to the local database through DBHelper. On
 * failure, the matching set...ErrorDataValue method posts a newly built response that carries only
 * an error message.
 */
package com.garlero.riseliving.ui.resident.home.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

class ResidentHomeRepository @Inject constructor(
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
    private val serverResidentAPI: ServerResidentAPI,
) {
    /**
     * Each call starts a new request and returns a new LiveData, which stays unset until a
     * callback fires. A non-200 body is still posted, but its errorMessage is replaced with the
     * generic text. A null body is posted as null, because data?.errorMessage is then skipped.
     */
    fun getHomePageFeed(): MutableLiveData<HomeNewsListResponse> {
        val homePageFeedData = MutableLiveData<HomeNewsListResponse>()
        // The feed request is keyed by the stored user id, the property id and the
        // "resident_roles_id" preference. The quick-action request below uses the same three
        // values.
        val apiServiceCall = serverResidentAPI
            .getHomePageFeeds(dataManager.userId, dataManager.propertyId, dataManager.getPreferenceValueByKey("resident_roles_id"))
        ApiHelper.enqueueWithRetry(apiServiceCall, object : OnCallbackListener<HomeNewsListResponse> {
            override fun onResponse(data: HomeNewsListResponse?) {
                if (data?.code == 200) {
                    homePageFeedData.value = data
                }  else {
                    data?.errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    homePageFeedData.value = data
                }
            }

            // errorModel and isRetryOption are ignored, so every failure reaches observers as the
            // same generic error.
            override fun onFailure(call: retrofit2.Call<HomeNewsListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorDataValue(homePageFeedData)
            }
        })
        return homePageFeedData
    }

    fun getQuickActionList(): MutableLiveData<HomePageResponse> {
        val homePageFeedData = MutableLiveData<HomePageResponse>()
        val apiServiceCall = serverResidentAPI.getQuickActionList(dataManager.userId, dataManager.propertyId, dataManager.getPreferenceValueByKey("resident_roles_id"))
        ApiHelper.enqueueWithRetry(apiServiceCall, object : OnCallbackListener<HomePageResponse> {
            override fun onResponse(data: HomePageResponse?) {
                if (data?.code == 200) {
                    // Only a 200 response is cached. A non-200 body gets the generic message and
                    // is posted without being stored.
                    dbHelper.updateObjectToDBAsync(data)
                    homePageFeedData.value = data
                } else {
                    data?.errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    homePageFeedData.value = data
                }
            }

            override fun onFailure(call: retrofit2.Call<HomePageResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setQuickActionErrorDataValue(homePageFeedData)
            }
        })
        return homePageFeedData
    }

    fun getWeatherDetail(): MutableLiveData<WeatherAPIResponse> {
        val wheatherLiveData = MutableLiveData<WeatherAPIResponse>()
        val apiServiceCall = serverResidentAPI.getCurrentWeather(dataManager.userId)
        ApiHelper.enqueueWithRetry(apiServiceCall, object : OnCallbackListener<WeatherAPIResponse> {
            override fun onResponse(data: WeatherAPIResponse?) {
                // Weather has no code check. Any non-null body is cached and posted, and a null
                // body is posted as null without being cached.
                if (data != null) {
                    dbHelper.updateObjectToDBAsync(data)
                }
                wheatherLiveData.value = data
            }

            override fun onFailure(call: retrofit2.Call<WeatherAPIResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setWeatherErrorDataValue(wheatherLiveData)
            }
        })
        return wheatherLiveData
    }

    fun getSocialPost(): MutableLiveData<SocialFeedResponse> {
        val socialFeedData = MutableLiveData<SocialFeedResponse>()
        val apiServiceCall = serverResidentAPI.getSocialFeeds(dataManager.userId)
        ApiHelper.enqueueWithRetry(apiServiceCall, object : OnCallbackListener<SocialFeedResponse> {
            override fun onResponse(data: SocialFeedResponse?) {
                // Unlike the other getters, a non-200 code or a missing result posts a fresh error
                // object instead of the server body. Observers therefore never get a social feed
                // without a result.
                if (data?.code == 200 && data.result != null) {
                    socialFeedData.value = data
                } else {
                    setSocialPostErrorDataValue(socialFeedData)
                }
            }

            override fun onFailure(call: retrofit2.Call<SocialFeedResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setSocialPostErrorDataValue(socialFeedData)
            }
        })
        return socialFeedData
    }

    /**
     * All four error setters work the same way: they replace the LiveData value with a newly
     * constructed response whose errorMessage is msg, or the generic unexpected-error string when
     * msg is null. Every caller in this class leaves msg out, so the generic string is what gets
     * used.
     */
    fun setErrorDataValue(data: MutableLiveData<HomeNewsListResponse>, msg: String? = null) {
        data.value = HomeNewsListResponse().apply { errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error) }
    }

    fun setQuickActionErrorDataValue(data: MutableLiveData<HomePageResponse>, msg: String? = null) {
        data.value = HomePageResponse().apply { errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error) }
    }

    fun setWeatherErrorDataValue(data: MutableLiveData<WeatherAPIResponse>, msg: String? = null) {
        data.value = WeatherAPIResponse().apply { errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error) }
    }

    fun setSocialPostErrorDataValue(data: MutableLiveData<SocialFeedResponse>, msg: String? = null) {
        data.value = SocialFeedResponse().apply { errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error) }
    }

}
