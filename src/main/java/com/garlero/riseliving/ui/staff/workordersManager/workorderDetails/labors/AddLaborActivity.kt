/*
 * Form for the hours, rate, notes and billable flag of one labor entry on a work order. onCreate
 * reads the intent extras and, in edit mode, takes the entry from WorkorderOfflineHelper. initUi
 * fills the form from that entry or from the property's defaults. save() checks the input,
 * computes the cost and sends either an add or an edit request. Both calls report back through
 * onSaved or onFailed.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.AddLaborResponse
import com.garlero.riseliving.models.common.workorders.EditLaborRequest
import com.garlero.riseliving.models.common.workorders.EditLaborResponse
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.LaborRate
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineHelper
import com.garlero.riseliving.ui.util.MathUtil

import retrofit2.Call

/**
 * Adds a labor entry (hours at a rate) to a work order, or edits the entry at "index" when
 * "add_edit_item" is set; the entry being edited comes from WorkorderOfflineHelper.
 */
class AddLaborActivity : BaseActivity() {

    private var serviceId = ""
    private var propertyId = ""
    private var isEdit = false
    private var labor: Labor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_labor)
        serviceId = intent.getStringExtra("service_id").orEmpty()
        // Uses the extra first, then the signed-in user's property, and finally an empty string.
        propertyId = intent.getStringExtra("property_id") ?: dataManager.propertyId.orEmpty()
        isEdit = intent.getBooleanExtra("add_edit_item", false)
        // In edit mode the entry comes from WorkorderOfflineHelper, not from the intent. A null
        // result leaves the form empty, as it is for a new entry.
        if (isEdit) labor = WorkorderOfflineHelper.getLaborData()
        initUi()
    }

    override fun initUi() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // The entry's own rate wins. Otherwise the property's rate is used, but only when exactly
        // one rate is stored; with none, or several, the field stays blank.
        val rate = labor?.rate ?: propertyRate()
        rate?.let { findViewById<EditText>(R.id.etRate).setText(MathUtil.roundToDigit(it)) }
        labor?.hours?.let { findViewById<EditText>(R.id.etHours).setText(MathUtil.roundToDigit(it)) }
        labor?.notes?.let { findViewById<EditText>(R.id.etNotes).setText(it) }
        // The billable flag of the linked labor rate takes precedence over the entry's own flag;
        // if neither is set, the box starts unchecked.
        findViewById<CheckBox>(R.id.cbBillable).isChecked = labor?.laborRateId?.isBillable ?: labor?.isBillable ?: false
        findViewById<Button>(R.id.btnSave).setOnClickListener { save() }
    }

    /**
     * The property's labor rate, when exactly one is stored.
     */
    private fun propertyRate(): Float? =
        dbHelper.getObjectListByClass(LaborRate())?.mapNotNull { (it as? LaborRate)?.rate }?.singleOrNull()

    private fun save() {
        // toFloatOrNull gives null for blank or non-numeric text, and that is then rejected below.
        val hours = findViewById<EditText>(R.id.etHours).text.toString().toFloatOrNull()
        val rate = findViewById<EditText>(R.id.etRate).text.toString().toFloatOrNull()
        // Hours must be above zero, but a rate of zero is allowed. So "0" hours is refused, while
        // "0" as the rate is saved with a cost of 0.
        if (hours == null || rate == null || hours <= 0f || rate < 0f) {
            showDialogAlert(resources.getString(R.string.text_enter_valid_amount), resources.getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        hideKeyboard()
        // For example, 2.5 hours at a rate of 40 gives a cost of 100. Both the labor cost and the
        // total cost carry this value.
        val cost = hours * rate
        val notes = findViewById<EditText>(R.id.etNotes).text.toString()
        val isBillable = findViewById<CheckBox>(R.id.cbBillable).isChecked
        showProgress()
        if (isEdit) {
            val request = EditLaborRequest().apply {
                serviceId = this@AddLaborActivity.serviceId
                // Position of the entry being edited within the work order's labor list; it
                // defaults to 0 when the extra is absent.
                index = intent.getIntExtra("index", 0)
                propertyId = this@AddLaborActivity.propertyId
                userId = dataManager.userId
                this.rate = rate
                this.hours = hours
                laborCost = cost
                totalCost = cost
                this.isBillable = isBillable
                this.notes = notes
            }
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().editLabor(request), object : OnCallbackListener<EditLaborResponse> {
                // Any non-null response body counts as saved; its contents are not checked.
                override fun onResponse(response: EditLaborResponse?) = onSaved(response != null)

                override fun onFailure(call: Call<EditLaborResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        } else {
            val request = AddLaborRequest().apply {
                serviceId = this@AddLaborActivity.serviceId
                propertyId = this@AddLaborActivity.propertyId
                userId = dataManager.userId
                // Null when the stored user type id is missing or not a whole number.
                userTypeId = dbHelper.userData?.userTypeId?.toIntOrNull()
                this.rate = rate
                this.hours = hours
                laborCost = cost
                totalCost = cost
                this.isBillable = isBillable
                this.notes = notes
            }
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().addLabor(request), object : OnCallbackListener<AddLaborResponse> {
                override fun onResponse(response: AddLaborResponse?) = onSaved(response != null)

                override fun onFailure(call: Call<AddLaborResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        }
    }

    /**
     * On success the screen closes with RESULT_OK so the caller knows the labor list changed.
     */
    private fun onSaved(isSaved: Boolean) {
        hideProgress()
        if (isSaved) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            handleError()
        }
    }

    private fun onFailed(errorModel: ErrorModel?) {
        hideProgress()
        displayErrorFromErrorModel(errorModel)
    }
}
