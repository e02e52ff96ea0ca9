package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * Raises a work order ("workorder_type" 2 for an emergency one, otherwise a normal one), for the
 * signed-in resident or, from a staff screen, for the unit and resident in the extras. With
 * "add_edit_item" it edits the stored work order "service_id" instead. (AddWorkorderActivity.kt
 * holds this screen's constants.)
 */
class AddWorkorderActivity : BaseActivity() {

    private var serviceId = ""
    private var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_workorder)
        serviceId = intent.getStringExtra("service_id").orEmpty()
        isEdit = intent.getBooleanExtra("add_edit_item", false) && serviceId.isNotEmpty()
        initUi()
    }

    override fun initUi() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(if (isEdit) R.string.work_edit_work_order else R.string.work_new_work_order)
        if (isEdit) {
            mRealm.where(WorkorderNormalDetailsResponse::class.java).equalTo("id", serviceId).findFirst()?.serviceData?.let {
                findViewById<EditText>(R.id.etDescription).setText(it.description ?: it.message)
                findViewById<EditText>(R.id.etLocation).setText(it.location)
                findViewById<EditText>(R.id.etEntryNote).setText(it.entryNote)
                findViewById<CheckBox>(R.id.cbHavePet).isChecked = it.havePet == true
                findViewById<CheckBox>(R.id.cbPermissionToEnter).isChecked = it.permissionToEnter == true
                findViewById<CheckBox>(R.id.cbEstimateNeeded).isChecked = it.estimateNeeded == true
            }
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        val description = findViewById<EditText>(R.id.etDescription).text.toString().trim()
        if (description.isEmpty()) {
            showDialogAlert(resources.getString(R.string.common_field_validator), resources.getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        hideKeyboard()
        val location = findViewById<EditText>(R.id.etLocation).text.toString().trim()
        val entryNote = findViewById<EditText>(R.id.etEntryNote).text.toString().trim()
        val havePet = findViewById<CheckBox>(R.id.cbHavePet).isChecked
        val permissionToEnter = findViewById<CheckBox>(R.id.cbPermissionToEnter).isChecked
        val estimateNeeded = findViewById<CheckBox>(R.id.cbEstimateNeeded).isChecked

        val call = if (isEdit) {
            val parts = arrayListOf(
                MultipartBody.Part.createFormData("description", description),
                MultipartBody.Part.createFormData("location", location),
                MultipartBody.Part.createFormData("entry_note", entryNote),
                MultipartBody.Part.createFormData("have_pet", havePet.toString()),
                MultipartBody.Part.createFormData("permission_to_enter", permissionToEnter.toString()),
                MultipartBody.Part.createFormData("estimate_needed", estimateNeeded.toString())
            )
            App.appComponent.getServerAPI().editWorkOrder(serviceId, parts)
        } else {
            val request = AddNormalWorkorderRequest().apply {
                catSlug = if (intent.getIntExtra("workorder_type", 1) == 2) "ewo" else "nwo"
                this.description = description
                this.location = location
                this.entryNote = entryNote
                this.havePet = havePet
                this.permissionToEnter = permissionToEnter
                this.estimateNeeded = estimateNeeded
                propertyId = intent.getStringExtra("property_id") ?: dataManager.propertyId
                unitsId = intent.getStringExtra("unit_id_extra") ?: dbHelper.userData?.unit?.id
                usersId = dataManager.userId
                firstname = dataManager.firstName
                lastname = dataManager.lastName
                notifyId = intent.getStringExtra("resident_id")
                isResidentFacing = intent.getBooleanExtra("is_resident_facing", dataManager.isResident)
            }
            if (dataManager.isResident) {
                App.serverResidentAPI.addNormalWorkOrder(request)
            } else {
                App.appComponent.getServerAPI().addNormalWorkOrderStaff(request)
            }
        }
        showProgress()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNormalWorkorderResponse> {
            override fun onResponse(response: AddNormalWorkorderResponse?) {
                hideProgress()
                when {
                    response?.code == 200 -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    response?.message != null -> showDialogAlert(response.message, resources.getString(R.string.common_alert))
                    else -> handleError()
                }
            }

            override fun onFailure(call: Call<AddNormalWorkorderResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
