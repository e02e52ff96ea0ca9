/*
 * Shows a guest form prefilled from intent extras, checks it, and sends it to the resident API as
 * an add-guest request. The Next button runs isGuestDetailsValid, then either calls addGuest
 * directly or, when both email and phone are blank, first shows a disclaimer whose Continue button
 * calls addGuest. addGuest fills the request object from App.appResidentComponent, choosing
 * resident or staff fields by dataManager.isResident. The reply decides the next screen:
 * scheduling on success, or, for a 400 reply, a watchlist alert, the existing guest's details, or
 * scheduling all the same.
 */
package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.app.AlertDialog
import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.PhoneNumberEditText
import org.jetbrains.anko.alert
import timber.log.Timber
import java.net.HttpURLConnection

class ConfirmGuestDetailsActivity : BaseActivity() {

    /**
     * Holds the last watchlist alert so that a later one can dismiss it before showing, which
     * keeps alerts from stacking on repeated submits.
     */
    private var watchlistAlertDialog: android.app.AlertDialog? = null

    var scheduleId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_guest_from_contacts)

        // Any exception while prefilling is swallowed, so the form still opens with whatever
        // fields were filled before the failure.
        try {
            findViewById<EditText>(R.id.etFirstName).setText(intent.getStringExtra("first_name"))
            // Last name is set only when the extra exists; the other fields pass their extra
            // straight through.
            intent.getStringExtra("last_name")?.let {
                findViewById<EditText>(R.id.etLastName).setText(it)
            }
            findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).setPhoneNumberText(intent.getStringExtra("phone"))
            findViewById<EditText>(R.id.etEmailName).setText(intent.getStringExtra("email"))
        } catch (ex: Exception) {
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The validator shows its own alert on failure, so an invalid form simply stays open
            // with nothing sent.
            if (isGuestDetailsValid()) {
                // Warn before adding a guest with neither email nor phone number
                if (findViewById<EditText>(R.id.etEmailName).text.toString().trim().isEmpty() &&
                    findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString().trim().isEmpty()
                ) {
                    showDisclaimerDialog()
                } else {
                    // Names are sent untrimmed; validation only required them to be non-blank
                    // after trimming, so surrounding spaces go to the server as typed.
                    val firstName = findViewById<EditText>(R.id.etFirstName).text.toString()
                    val lastName = findViewById<EditText>(R.id.etLastName).text.toString()
                    addGuest(firstName, lastName)
                }
            }
        }
        // These edit labels only move focus to their field; the fields are editable at all times.
        findViewById<TextView>(R.id.tvEditFirstName).setOnClickListener {
            findViewById<EditText>(R.id.etFirstName).requestFocus()
        }
        findViewById<TextView>(R.id.tvEditLastName).setOnClickListener {
            findViewById<EditText>(R.id.etLastName).requestFocus()
        }
        findViewById<TextView>(R.id.tvEditEmail).setOnClickListener {
            findViewById<EditText>(R.id.etEmailName).requestFocus()
        }
        findViewById<TextView>(R.id.tvEditPhoneNumber).setOnClickListener {
            findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).requestFocus()
        }

        // Any exception from hiding the progress bar is ignored so that onCreate still completes.
        try {
            findViewById<ProgressBar>(R.id.progressBar).invisible()
        } catch (ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on each resume, so returning from a later screen logs another view.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentConfirmGuestDetails)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Checks run in order and stop at the first failure, each showing an alert and returning
     * false: first name, last name, email, then phone. The email test uses the untrimmed text for
     * emptiness but the trimmed text for matching, so an email of two spaces counts as present,
     * trims to "", fails the pattern and raises the email alert. An empty phone passes.
     */
    private fun isGuestDetailsValid(): Boolean {
        when {
            findViewById<EditText>(R.id.etFirstName).text?.trim().isNullOrEmpty() -> {
                val alertMessage = getString(R.string.common_firstname_validation)
                val alertTitle = getString(R.string.common_alert)
                showDialogAlert(alertMessage, alertTitle)
                return false
            }
            findViewById<EditText>(R.id.etLastName).text?.trim().isNullOrEmpty() -> {
                val alertMessage = getString(R.string.common_lastname_validation)
                val alertTitle = getString(R.string.common_alert)
                showDialogAlert(alertMessage, alertTitle)
                return false
            }
            findViewById<EditText>(R.id.etEmailName).text.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.etEmailName).text.toString().trim()).matches() -> {
                val alertMessage = getString(R.string.common_email_validation)
                val alertTitle = getString(R.string.common_alert)
                showDialogAlert(alertMessage, alertTitle)
                return false
            }
        }
        // Phone is checked outside the when block because it needs its text in a local; an empty
        // number is allowed and only a non-empty one goes to Utils.isPhoneNumberValid.
        val phoneNumber = findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString()
        if (phoneNumber.isNotEmpty() && !Utils.isPhoneNumberValid(phoneNumber)) {
            val alertMessage = getString(R.string.visitor_phone_validation)
            val alertTitle = getString(R.string.common_alert)
            showDialogAlert(alertMessage, alertTitle)
            return false
        }
        return true
    }

    /**
     * Back is the positive button and only closes the dialog; Continue is the negative button and
     * submits the same first and last name reads as the Next button.
     */
    private fun showDisclaimerDialog() {
        val builder = AlertDialog.Builder(this@ConfirmGuestDetailsActivity)
        builder.setMessage(resources.getString(R.string.visitor_note_message))

        builder.setPositiveButton(resources.getString(R.string.common_back)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setNegativeButton(resources.getString(R.string.common_continue)) { dialog, _ ->
            dialog.dismiss()
            val firstName = findViewById<EditText>(R.id.etFirstName).text.toString()
            val lastName = findViewById<EditText>(R.id.etLastName).text.toString()
            addGuest(firstName, lastName)
        }
        // builder.show() builds the dialog that appears from this builder, so this flag makes it
        // non-cancelable and the user must pick Back or Continue.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        builder.show()
    }

    private fun addGuest(firstName : String, lastName : String) {
        // The progress shown here is hidden at the start of both the response and the failure
        // callback.
        showProgress()
        val addGuestRequest = App.appResidentComponent.addGuestRequest
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        addGuestRequest.firstname = firstName
        addGuestRequest.lastname = lastName
        addGuestRequest.email = findViewById<EditText>(R.id.etEmailName).text.toString()
        // The phone text goes through BaseUtil.getPhoneNumberFormattedString before it is sent, so
        // the server gets that form, not the raw field text.
        addGuestRequest.phoneNo = BaseUtil.getPhoneNumberFormattedString(findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString())
        // A resident adds a guest for themselves, so both notify and resident ids are the
        // signed-in user's id; otherwise the resident and unit come from the extras passed to this
        // screen.
        if (dataManager.isResident){
            addGuestRequest.notifyId = dataManager.userId
            addGuestRequest.residentId = dataManager.userId
        } else {
            addGuestRequest.residentId = intent.getStringExtra("resident_id")
            addGuestRequest.notifyId = intent.getStringExtra("resident_id")
            addGuestRequest.unitNumber = intent.getStringExtra("unit_number_extra")
            addGuestRequest.unitsId = intent.getStringExtra("unit_id_extra")
        }
        val call = serverResidentAPI.addGuest(addGuestRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<JsonElement?> {
            override fun onResponse(result: JsonElement?) {
                hideProgress()
                // A null result makes Gson return null here, and that case goes to handleError.
                val addSingleGuestResponse = Gson().fromJson(result, AddSingleGuestResponse::class.java)
                if (addSingleGuestResponse != null) {
                    // The decision uses the code field in the body, compared against HTTP status
                    // values: 200 means a new guest, 400 carries several outcomes, and any other
                    // code shows the body's message.
                    if (addSingleGuestResponse.code == HttpURLConnection.HTTP_OK) {
                        startGuestScheduling(addSingleGuestResponse.guestId, addSingleGuestResponse.guestData?.firstname, addSingleGuestResponse.guestData?.lastname)
                    } else if (addSingleGuestResponse.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        Timber.d("addSingleGuestResponse.scheduleId: ${addSingleGuestResponse.scheduleId}")
                        // Compared with true so that a missing flag counts as not watched; a
                        // watched reply with no message shows nothing.
                        if (addSingleGuestResponse.isWatched == true){
                            addSingleGuestResponse.message?.let { message ->
                                hideKeyboard()
                                watchlistAlertDialog?.dismissDialog()
                                watchlistAlertDialog = alert(
                                    message
                                ) {
                                    positiveButton(resources.getString(R.string.common_ok)) {}
                                }.show()
                            }
                        } else if (addSingleGuestResponse.scheduleId.isNullOrEmpty().not()){
                            // When the guest already has a schedule, a resident goes to
                            // GuestDetailsActivity and any other user to
                            // VisitorsPreauthorizedDetailActivity, each with the schedule id and
                            // the existing-guest tip flag, and this form is closed.
                            if (dataManager.isResident){
                                val bundle = Bundle()
                                bundle.putString("service_id", addSingleGuestResponse.scheduleId)
                                bundle.putBoolean("SHOW_EXISTING_GUEST_TIP", true)
                                BaseUtil.startActivity(
                                    applicationContext,
                                    GuestDetailsActivity::class.java,
                                    bundle
                                )
                                finish()
                            } else {
                                val bundle = Bundle()
                                bundle.putString("service_id", addSingleGuestResponse.scheduleId)
                                bundle.putBoolean("SHOW_EXISTING_GUEST_TIP", true)
                                BaseUtil.startActivity(
                                    applicationContext,
                                    VisitorsPreauthorizedDetailActivity::class.java,
                                    bundle
                                )
                                finish()
                            }
                        } else {
                            // A 400 reply with no watch flag and no schedule id still goes on to
                            // scheduling with the returned guest; if guestData is null, nothing
                            // happens and the form stays open.
                            addSingleGuestResponse.guestData?.let { guestData ->
                                startGuestScheduling(guestData.id, guestData.firstname, guestData.lastname)
                            }
                        }
                     } else {
                        // Covers any code other than 200 or 400, for example a 500 in the body, by
                        // showing the server's message.
                        displayErrorSnackBar(addSingleGuestResponse.message)
                    }
                } else {
                    handleError()
                }
            }

            // Network and error replies only hide progress and show the error; the isRetry flag is
            // not used here.
            override fun onFailure(call: retrofit2.Call<JsonElement?>?, error: ErrorModel?, isRetry: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(error)
            }
        })
    }

    /**
     * The guest id is put under both guest_id and service_id, and the unit and resident extras are
     * passed on from this screen's intent. Unlike the existing-guest path, this does not finish
     * the form, so going back from scheduling returns here.
     */
    fun startGuestScheduling(guestId : String?, firstName : String?, lastName : String?){
        val bundle = Bundle()
        bundle.putString("guest_id", guestId)
        bundle.putString("service_id", guestId)
        bundle.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
        bundle.putString("unit_number_extra", intent.getStringExtra("unit_number_extra"))
        bundle.putString("first_name", firstName)
        bundle.putString("last_name", lastName)
        bundle.putString("resident_id", intent.getStringExtra("resident_id"))
        BaseUtil.startActivity(
            applicationContext,
            GuestDetailsScheduleActivity::class.java,
            bundle
        )
    }
}
