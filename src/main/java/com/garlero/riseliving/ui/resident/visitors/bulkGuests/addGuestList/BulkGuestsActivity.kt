package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.util.Patterns
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.activity_bulk_guests.*
import retrofit2.Call

/**
 * Adds several guests at once: each guest typed is put on the list, and send adds the whole list
 * for the resident (a staff member passes the resident and unit as extras).
 */
class BulkGuestsActivity : BaseActivity() {

    private val guests = ArrayList<AddBulkGuestsRequest.GuestsDatum>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_guests)
        ivBack.setOnClickListener { onBackPressed() }
        tvAddGuest.setOnClickListener { addTypedGuest() }
        tvSend.setOnClickListener { sendGuests() }
        showGuests()
    }

    private fun addTypedGuest() {
        val email = etEmailName.text.toString().trim()
        val phone = etPhoneNumber.text.toString().trim()
        when {
            etFirstName.text.isNullOrBlank() ->
                showDialogAlert(getString(R.string.common_first_name_required), getString(R.string.common_alert))
            etLastName.text.isNullOrBlank() ->
                showDialogAlert(getString(R.string.common_last_name_required), getString(R.string.common_alert))
            email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
                showDialogAlert(getString(R.string.common_email_validation), getString(R.string.common_alert))
            phone.isNotEmpty() && !Utils.isPhoneNumberValid(phone) ->
                showDialogAlert(getString(R.string.visitor_phone_validation), getString(R.string.common_alert))
            else -> {
                val guest = AddBulkGuestsRequest.GuestsDatum()
                guest.firstname = etFirstName.text.toString().trim()
                guest.lastname = etLastName.text.toString().trim()
                guest.email = email
                guest.phone = BaseUtil.getPhoneNumberFormattedString(phone)
                guests.add(guest)
                etFirstName.setText("")
                etLastName.setText("")
                etEmailName.setText("")
                etPhoneNumber.setText("")
                showGuests()
            }
        }
    }

    private fun showGuests() {
        tvGuests.text = if (guests.isEmpty()) getString(R.string.visitor_bulk_no_guests)
        else guests.joinToString("\n") { "${it.firstname} ${it.lastname}" }
    }

    private fun sendGuests() {
        if (guests.isEmpty()) {
            showDialogAlert(getString(R.string.visitor_bulk_no_guests), getString(R.string.common_alert))
            return
        }
        val request = AddBulkGuestsRequest()
        if (dataManager.isResident) {
            request.residentId = dataManager.userId
            request.notifyId = dataManager.userId
            request.unitNumber = dataManager.unitNumber
            request.unitsId = dataManager.unitsId
        } else {
            request.residentId = intent.getStringExtra("resident_id")
            request.notifyId = intent.getStringExtra("resident_id")
            request.unitNumber = intent.getStringExtra("unit_number_extra")
            request.unitsId = intent.getStringExtra("unit_id_extra")
        }
        request.guestsData.addAll(guests)
        showProgress()
        val call = App.appResidentComponent.serverResidentAPI.addBulkGuests(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddBulkGuestsResponse?> {
            override fun onResponse(response: AddBulkGuestsResponse?) {
                hideProgress()
                if (response?.code == 200) {
                    guests.clear()
                    showGuests()
                    val message = getString(R.string.visitor_bulk_result,
                        response.validIds?.size ?: 0, response.inValidIds?.size ?: 0)
                    showDialogAlert(response.watchListMessage?.let { "$message\n$it" } ?: message,
                        getString(R.string.common_alert))
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<AddBulkGuestsResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
