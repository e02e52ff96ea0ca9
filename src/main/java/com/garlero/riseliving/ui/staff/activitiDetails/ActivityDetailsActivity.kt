/*
 * Loads one activity with getActivityDetails for the current user and the id in the "service_id"
 * extra, then fills in the header, the text and the type label. onContentLoadStart is the only
 * loading path and is called from onCreate after the toolbar is set. It stops when there is no
 * connection and otherwise shows a progress dialog until the answer comes. A code other than 200
 * or a missing data block shows an alert with the server's message, or with a generic server error
 * when there is no message.
 */
package com.garlero.riseliving.ui.staff.activitiDetails

import android.os.Bundle

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest
import com.garlero.riseliving.models.staff.details.ActivityDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.textColor
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_activity_details.*

import retrofit2.Call

/**
 * One activity of the activities list (extra "service_id"): who wrote it and when, its title, type,
 * category and text, from /rise_api/activity_detail_app.
 */
class ActivityDetailsActivity : BaseActivityToolbarWithBackground() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_details)
        setToolbar()
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        if (!checkConnection()) return
        val request = ActivityDetailsRequest()
        // A missing user id is sent as an empty string, and a missing activity id as null.
        request.userId = dataManager.userId ?: ""
        request.activityId = intent.getStringExtra("service_id")
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getActivityDetails(request), object : OnCallbackListener<ActivityDetailsResponse> {
            override fun onResponse(response: ActivityDetailsResponse?) {
                hideProgress()
                val data = response?.data
                if (response?.code == 200 && data != null) showDetails(data)
                else showDialogAlert(response?.message ?: getString(R.string.common_server_error), getString(R.string.common_alert))
            }

            override fun onFailure(call: Call<ActivityDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun showDetails(data: ActivityDetailsResponse.Data) {
        // The avatar gets the author's image and symbol name, and both are null when createdBy is
        // missing.
        ViewUtil.loadAvatarImage(data.createdBy?.profileImg, data.createdBy?.symbolName, ivAvatar, this, progressBarAvatar)
        tvUserName.text = data.createdBy?.userDisplayName
        // A null date clears the date text.
        tvDate.text = data.created?.let { TimeUtil.getDateFromLists(it) }
        tvTitle.text = data.title
        tvCategory.text = data.category
        tvDescription.displayExpandableText(data.content)
        // The same words and colours as the list's rows
        when (data.type) {
            // Type 1 shows "normal" in green and type 2 shows "incident" in red. Any other type
            // leaves the status view as the layout set it.
            1 -> {
                tvStatus.setText(R.string.normal)
                tvStatus.textColor(android.R.color.holo_green_dark)
            }
            2 -> {
                tvStatus.setText(R.string.incident)
                tvStatus.textColor(android.R.color.holo_red_dark)
            }
        }
    }
}
