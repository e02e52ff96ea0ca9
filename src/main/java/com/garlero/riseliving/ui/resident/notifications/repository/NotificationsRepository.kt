/*
 * Wraps the notifications request in LiveData: getNotificationsListAll returns a new
 * MutableLiveData at once and sets it when the reply or failure arrives, so each page is observed
 * on its own. Every outcome ends as one NotificationsRecentResponse, and setErrorDataValue builds
 * the failure ones.
 */
package com.garlero.riseliving.ui.resident.notifications.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import javax.inject.Inject
import retrofit2.Call

class NotificationsRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper
) {

    /**
     * One page of the resident's notifications, of one service category when serviceId is not
     * empty. A failure arrives on the same LiveData as a response carrying only errorCode and
     * errorMessage.
     */
    fun getNotificationsListAll(page: Int, serviceId: String): MutableLiveData<NotificationsRecentResponse> {
        val data = MutableLiveData<NotificationsRecentResponse>()
        // An empty serviceId is sent as null rather than as an empty string.
        val call = serverResidentAPI.getNotificationsList(page, serviceId.ifEmpty { null })
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NotificationsRecentResponse> {
            override fun onResponse(response: NotificationsRecentResponse?) {
                // A reply whose results list is missing, or a null reply, is turned into a
                // failure; an empty page still needs a results list to count as success.
                if (response?.results != null) {
                    data.value = response
                } else {
                    setErrorDataValue(data, null)
                }
            }

            override fun onFailure(
                call: Call<NotificationsRecentResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setErrorDataValue(data, errorModel)
            }
        })
        // Returned still empty; it receives its single value when the callback runs.
        return data
    }

    private fun setErrorDataValue(data: MutableLiveData<NotificationsRecentResponse>, errorModel: ErrorModel?) {
        val response = NotificationsRecentResponse()
        response.errorCode = errorModel?.code
        // Without an error model, or with one lacking msg, the generic unexpected-error text is
        // used, so errorMessage is not null on this path; errorCode stays null when there is no
        // error model.
        response.errorMessage = errorModel?.msg
            ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
}
