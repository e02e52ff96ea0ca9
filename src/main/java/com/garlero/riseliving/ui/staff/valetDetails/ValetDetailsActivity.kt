/*
 * Loads one valet request from the server and renders it, deriving both the status label and the
 * visible buttons from isSigned, cancelledBy and status. Each action sends a PUT with one flag set
 * to true, sets RESULT_OK and reloads the details, so the buttons follow the new state. The
 * injected valetDetailsRequest gets its serviceId from the intent before every details call.
 */
package com.garlero.riseliving.ui.staff.valetDetails

import android.app.Activity
import android.os.Bundle

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.ValetDetailsRequest
import com.garlero.riseliving.models.staff.details.ValetDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.TimeUtil

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_valet_details.*

import retrofit2.Call

/**
 * One valet request for the staff, opened with its "service_id": the unit and resident, the
 * request, when it was made and its state. While it is open the staff mark the vehicle ready, then
 * delivered (PUT /api/valets/{id}); a change closes nothing but gives RESULT_OK, so the list
 * reloads when it shows again.
 */
@AndroidEntryPoint(BaseActivity::class)
class ValetDetailsActivity : Hilt_ValetDetailsActivity() {

    @Inject
    lateinit var valetDetailsRequest: ValetDetailsRequest

    /**
     * Read from the intent on every use; a missing extra gives an empty id.
     */
    private val serviceId: String get() = intent.getStringExtra("service_id").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valet_details)
        tvBack.setOnClickListener { onBackPressed() }
        // The status flag marks the vehicle ready, and is_signed marks it delivered, matching the
        // checks in showDetails.
        btnVehicleReady.setOnClickListener { changeStatus("status") }
        btnDelivered.setOnClickListener { changeStatus("is_signed") }
        getDetails(false)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffValetDetails)
    }

    /** A valet push message for this screen: the request is loaded again. */
    fun updateValet() {
        getDetails(true)
    }

    /** Loads the request; isFromNotification leaves the progress dialog out for a silent refresh. */
    fun getDetails(isFromNotification: Boolean) {
        // Without a connection nothing is requested and the screen keeps what it shows.
        if (!checkConnection()) return
        if (!isFromNotification) showProgress()
        valetDetailsRequest.serviceId = serviceId
        // The stored token is sent as a Bearer value, and the request body carries serviceId.
        val call = App.appComponent.getServerAPI().getDetailsValets("Bearer ${dataManager.authToken}", valetDetailsRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ValetDetailsResponse> {
            override fun onResponse(response: ValetDetailsResponse?) {
                hideProgress()
                val data = response?.serviceData
                // A code other than 200, or no serviceData, shows the generic error and leaves the
                // previous details on screen.
                if (response?.code == 200 && data != null) showDetails(data)
                else displayErrorSnackBar(getString(R.string.common_unexpected_error))
            }

            override fun onFailure(call: Call<ValetDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun showDetails(data: ValetDetailsResponse.ServiceData) {
        // Open means not delivered and not cancelled. A request that isn't open shows no buttons.
        val open = data.isSigned != true && data.cancelledBy == null
        tvValetNumber.text = getString(R.string.valet_request_number, data.serviceNumber)
        // Missing parts are dropped before joining, so a unit with no resident shows only the unit
        // number.
        tvValetUser.text = listOfNotNull(data.unitsId?.unitNumber, data.usersId?.getUserDisplayName()).joinToString(" - ")
        tvValetMessage.text = data.staffMessage
        tvValetDate.text = TimeUtil.getDateFromLists(data.created)
        // The checks run in order: cancelled wins over delivered, and delivered wins over ready.
        // For example, isSigned true with status true reads as completed.
        tvValetStatus.text = getString(
            when {
                data.cancelledBy != null -> R.string.common_canceled
                data.isSigned == true -> R.string.common_completed
                data.status == true -> R.string.valet_status_ready
                else -> R.string.valet_status_in_progress
            }
        )
        // Ready shows until status is true, while Delivered stays for as long as the request is
        // open, so delivery can be marked before ready.
        btnVehicleReady.setVisible(open && data.status != true)
        btnDelivered.setVisible(open)
    }

    private fun changeStatus(field: String) {
        showProgress()
        // The body holds only the named flag, for example "status" set to true.
        val body = JsonObject().apply { addProperty(field, true) }
        val call = App.appComponent.getServerAPI().makePutRequest("/api/valets/$serviceId", body)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<JsonElement> {
            override fun onResponse(response: JsonElement?) {
                hideProgress()
                // Set after every successful PUT, so the list reloads once this screen closes,
                // however many changes were made.
                setResult(Activity.RESULT_OK)
                // false shows the progress dialog again for the reload.
                getDetails(false)
            }

            override fun onFailure(call: Call<JsonElement>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
