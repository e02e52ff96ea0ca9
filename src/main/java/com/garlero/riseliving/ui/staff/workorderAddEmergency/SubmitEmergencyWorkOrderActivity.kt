/*
 * Collects a staff message and either creates an emergency work order or edits the message of an
 * existing one, depending on the intent extras. onCreate works out which mode applies from those
 * extras, and initUi then builds the screen for that mode. The submit button runs submit(), which
 * sends one of two server calls. Both calls report back through onSubmitted or onFailed, which
 * hide the progress indicator and decide whether the screen closes with RESULT_OK.
 */
package com.garlero.riseliving.ui.staff.workorderAddEmergency

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderResponse
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity

import javax.inject.Inject

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * Staff screen raising an emergency work order for the unit in the extras, or, with
 * "add_edit_item", editing the message of the stored work order "service_id".
 */
class SubmitEmergencyWorkOrderActivity : BaseActivity() {

    @Inject
    lateinit var serverAPI: ServerAPI

    /**
     * onCreate replaces this with a fresh request, so every new submission starts from empty
     * fields.
     */
    @Inject
    lateinit var addEmergencyWorkorderRequest: AddEmergencyWorkorderRequest

    /**
     * Left empty when the "service_id" extra is missing.
     */
    private var serviceId = ""
    private var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_emergency_workorder)
        // Filled by hand, as this screen is not one of Hilt's entry points.
        serverAPI = App.appComponent.getServerAPI()
        addEmergencyWorkorderRequest = AddEmergencyWorkorderRequest()
        serviceId = intent.getStringExtra("service_id").orEmpty()
        // The flag alone is not enough: without a service id the screen falls back to creating a
        // new emergency work order.
        isEdit = intent.getBooleanExtra("add_edit_item", false) && serviceId.isNotEmpty()
        initUi()
    }

    override fun initUi() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(if (isEdit) R.string.work_edit_work_order else R.string.work_new_emergency_work_order)
        if (isEdit) {
            // Prefills the message from the locally stored details of this work order. If there is
            // no stored record, or it has no message, the field stays empty.
            mRealm.where(WorkorderNormalDetailsResponse::class.java).equalTo("id", serviceId).findFirst()?.serviceData?.message?.let {
                findViewById<EditText>(R.id.etMessage).setText(it)
            }
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimming means a message of only spaces counts as empty and is rejected.
        val message = findViewById<EditText>(R.id.etMessage).text.toString().trim()
        if (message.isEmpty()) {
            showDialogAlert(resources.getString(R.string.common_field_validator), resources.getString(R.string.common_alert))
            return
        }
        // This check runs before showProgress, so when it fails nothing is sent and no progress
        // indicator is left on screen.
        if (!checkConnection()) return
        hideKeyboard()
        showProgress()
        if (isEdit) {
            // An edit sends only the "message" form field, as multipart data, to the edit
            // endpoint.
            val parts = arrayListOf(MultipartBody.Part.createFormData("message", message))
            ApiHelper.enqueueWithRetry(serverAPI.editWorkOrder(serviceId, parts), object : OnCallbackListener<AddNormalWorkorderResponse> {
                override fun onResponse(response: AddNormalWorkorderResponse?) = onSubmitted(response?.code, response?.message)

                override fun onFailure(call: Call<AddNormalWorkorderResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        } else {
            addEmergencyWorkorderRequest.apply {
                this.message = message
                catSlug = "ewo"
                // The property and user come from the extras when the caller supplies them,
                // otherwise from the signed-in user's stored data.
                propertyId = intent.getStringExtra("property_id") ?: dataManager.propertyId
                // Null when the caller sent no unit extra.
                unitsId = intent.getStringExtra("unit_id_extra")
                usersId = intent.getStringExtra("resident_id") ?: dataManager.userId
                firstname = dataManager.firstName
                lastname = dataManager.lastName
            }
            ApiHelper.enqueueWithRetry(serverAPI.addEmergencyWorkOrder(addEmergencyWorkorderRequest), object : OnCallbackListener<AddEmergencyWorkorderResponse> {
                override fun onResponse(response: AddEmergencyWorkorderResponse?) = onSubmitted(response?.code, response?.message)

                override fun onFailure(call: Call<AddEmergencyWorkorderResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        }
    }

    /**
     * A code of 200 closes the screen with RESULT_OK. Any other code, or a null response, shows
     * the server's message if there is one, otherwise the generic error handling. For example,
     * code 400 with a message shows that message in an alert.
     */
    private fun onSubmitted(code: Int?, message: String?) {
        hideProgress()
        when {
            code == 200 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            message != null -> showDialogAlert(message, resources.getString(R.string.common_alert))
            else -> handleError()
        }
    }

    /**
     * Transport or HTTP failures from the retrying call end up here, not in onSubmitted.
     */
    private fun onFailed(errorModel: ErrorModel?) {
        hideProgress()
        displayErrorFromErrorModel(errorModel)
    }
}
