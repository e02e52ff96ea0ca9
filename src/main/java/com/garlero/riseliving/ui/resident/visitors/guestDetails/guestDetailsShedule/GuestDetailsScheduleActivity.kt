package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.os.Bundle
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSheduleResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_guest_details_schedule.*
import retrofit2.Call

/**
 * The pass of a guest: a daily pass between two dates and times, or one specific date. Opened
 * with "service_id" (the schedule, or the new guest's id), and for a new guest its names; a staff
 * member passes the resident as "resident_id".
 */
class GuestDetailsScheduleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_details_schedule)
        ivBack.setOnClickListener { onBackPressed() }
        val name = listOfNotNull(intent.getStringExtra("first_name"), intent.getStringExtra("last_name"))
            .joinToString(" ")
        tvGuestName.text = name
        rbDailyPass.isChecked = true
        tvSave.setOnClickListener { saveSchedule() }
    }

    private fun saveSchedule() {
        val isSpecificDate = rbSpecificDate.isChecked
        val startDate = etStartDate.text.toString().trim()
        if (startDate.isEmpty()) {
            showDialogAlert(getString(R.string.visitor_start_date_required), getString(R.string.common_alert))
            return
        }
        val request = EditGuestSchedulingRequest()
        request.guestScheduleId = intent.getStringExtra("service_id")
        request.residentId = if (dataManager.isResident) dataManager.userId else intent.getStringExtra("resident_id")
        request.category = etCategory.text.toString().trim()
        request.notes = etNotes.text.toString().trim()
        request.permissionToEnter = cbPermissionToEnter.isChecked
        if (isSpecificDate) {
            request.schedulingType = SCHEDULING_SPECIFIC_DATE
            request.specificDate = startDate
            request.startDate = startDate
        } else {
            request.schedulingType = SCHEDULING_DAILY_PASS
            request.option = 1
            request.startDate = startDate
            request.endDate = etEndDate.text.toString().trim().ifEmpty { startDate }
            request.startTime = etStartTime.text.toString().trim().ifEmpty { null }
            request.endTime = etEndTime.text.toString().trim().ifEmpty { null }
        }
        showProgress()
        val call = App.appResidentComponent.serverResidentAPI.editGuestScheduling(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddSheduleResponse> {
            override fun onResponse(response: AddSheduleResponse?) {
                hideProgress()
                if (response?.code == 200) {
                    Toast.makeText(this@GuestDetailsScheduleActivity,
                        response.message ?: getString(R.string.visitor_schedule_saved), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    displayErrorSnackBar(response?.message)
                }
            }

            override fun onFailure(call: Call<AddSheduleResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    companion object {
        /** Scheduling types as the guest details read them: 2 a daily pass, 4 a specific date. */
        const val SCHEDULING_DAILY_PASS = 2
        const val SCHEDULING_SPECIFIC_DATE = 4
    }
}
