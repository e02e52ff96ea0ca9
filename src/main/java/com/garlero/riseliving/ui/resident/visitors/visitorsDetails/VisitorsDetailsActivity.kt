/*
 * Fetches one service by its id through getServiceDetails and fills in the user name, message and
 * date. getDetails is the only loading path: onCreate calls it with the progress dialog and
 * updateVisitorsFromNotification calls it without. Both read the id from the launching intent each
 * time, so a screen opened without "service_id" never loads.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsDetails

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.android.synthetic.main.activity_visitors_details.*
import retrofit2.Call

/**
 * One visit of the visitors history (a service of the visitors category), opened with its
 * "service_id": who it is from, when, and its message.
 */
class VisitorsDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_details)
        ivBack.setOnClickListener { onBackPressed() }
        getDetails(false)
    }

    /** The visit changed (push): it loads again without the progress dialog. */
    fun updateVisitorsFromNotification() {
        getDetails(true)
    }

    /** Loads the visit; isFromNotification leaves the progress dialog out for a silent refresh. */
    fun getDetails(isFromNotification: Boolean) {
        // This returns before any progress shows, so a missing id or a lost connection leaves the
        // screen empty.
        val serviceId = intent.getStringExtra("service_id") ?: return
        if (!checkConnection()) return
        if (!isFromNotification) showProgress()
        // The request object comes from the component and is changed in place, and only serviceId
        // is set here.
        val request = App.appResidentComponent.serviceDetailsRequest
        request.serviceId = serviceId
        val call = App.appResidentComponent.serverResidentAPI
            .getServiceDetails("Bearer ${dataManager.authToken}", request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ServiceDetailsResponse> {
            override fun onResponse(response: ServiceDetailsResponse?) {
                hideProgress()
                val data = response?.serviceData
                // Only code 200 with serviceData counts as success. Anything else, including a
                // null response, shows the response's message in a snackbar.
                if (response?.code == 200 && data != null) {
                    tvUserName.text = data.usersId?.userDisplayName
                    // The description is used only when message is null; an empty message string
                    // is still shown.
                    tvMessage.text = data.message ?: data.description
                    // A null creation date leaves the date text as it was.
                    data.created?.let { tvDate.text = TimeUtil.getDateFromLists(it) }
                } else {
                    displayErrorSnackBar(response?.message)
                }
            }

            override fun onFailure(call: Call<ServiceDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
