/*
 * Shows one visitor's pass details and offers ways to reach the visitor, from two server requests
 * that fill the same screen. onCreate reads the "service_id" and "guest_id" extras: a service id
 * starts getDetails, which loads the schedule, caches it locally and then calls getDetails2 with
 * the returned guest id; a guest id alone calls getDetails2 directly. getDetails fills the fields
 * used by the email, SMS and dial buttons, so those actions send empty values until that response
 * has arrived. deleteVisitor cancels the schedule, and showDialogAlert closes the screen once the
 * cancelled message is acknowledged.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_visitor_details.*
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.yesButton
import retrofit2.Call

class GuestDetailsActivity : BaseActivity() {

    /**
     * Schedule id from the "service_id" extra; stays empty when the extra is absent, and then
     * getDetails is not started.
     */
    private var scheduleId = ""
    /**
     * Guest id from the "guest_id" extra; when non-empty, getDetails2 is called directly instead
     * of waiting for the id that getDetails would pass along.
     */
    var guestId = ""
    /**
     * The fields from phone through residentLastName start empty and are overwritten only by
     * getDetails, and only for non-null server values; the contact buttons read them at tap time.
     */
    var phone = ""
    var firstName = ""
    var residentAddress = ""
    var validityString = ""
    var profileLink = ""
    var residentFirstName = ""
    var residentLastName = ""
    /**
     * Last schedule response from getDetails; setGuestCreatedDate reads it, so it stays null when
     * the screen is opened with only a guest id.
     */
    var guestDetailsResponse: GuestDetailsResponse? = null

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI
    @Inject
    lateinit var serviceDetailsRequest: ServiceDetailsRequest

    // Records whether the visitor details have been edited.
    companion object {
        /**
         * Held in the companion, so every instance shares one value; each onCreate overwrites it
         * from the "IS_EDITED" extra, defaulting to false.
         */
        var isVisitorDetailsEdited: Boolean = false
    }

    /**
     * Passed into each EditGuestFragment that showEditGuestFragment creates.
     */
    var isEditedOnce = false

    @SuppressLint("InvalidAnalyticsName")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_details)
        // Both injected members are assigned here from the app component before any request method
        // uses them.
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        serviceDetailsRequest = App.appResidentComponent.getServiceDetailsRequest()
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Set before any request is started, so code that reads the shared flag sees this screen's
        // value.
        isVisitorDetailsEdited = intent.getBooleanExtra("IS_EDITED", false)

        // With no connection only a toast is shown; neither request runs, and the scroll view,
        // hidden below, stays hidden.
        if (checkConnection()) {
            try {
                // Reading is wrapped so that any exception leaves scheduleId empty and skips
                // getDetails.
                val id = intent.getStringExtra("service_id")
                if (id != null) {
                    scheduleId = id
                }
            } catch (_: Exception) {
            }
            if (scheduleId.isNotEmpty()) {
                // view6 is hidden for the schedule path and shown for the guest-only path below.
                view6.gone()
                getDetails()
            }

            try {
                val id = intent.getStringExtra("guest_id")
                if (id != null) {
                    guestId = id
                }
            } catch (_: Exception) {
            }
            // If both extras are present, both branches run: getDetails2 is called here and again
            // from getDetails.
            if (guestId.isNotEmpty()) {
                view6.visible()
                getDetails2(guestId)
            }
        } else {
            Toast.makeText(this, getString(R.string.common_enable_internet), Toast.LENGTH_SHORT).show()
        }

        // Sends whatever tvEmail currently shows, so after getDetails2 it may be the address from
        // that response rather than from getDetails.
        btnSendEmail.setOnClickListener {
            BaseUtil.sendVisitorInviteMail(this@GuestDetailsActivity,
                tvEmail.text.toString(), firstName, residentFirstName, residentLastName, residentAddress, validityString, profileLink)
        }

        btnSendMessage.setOnClickListener {
            // An "smsto:" URI with ACTION_SENDTO opens a messaging app addressed to phone, with
            // the invite text from BaseUtil as the message body.
            val smsIntent =
                Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("smsto:$phone")
                )
            smsIntent.putExtra(
                "sms_body",
                BaseUtil.getVisitorInviteMailDescription(
                    firstName,
                    residentFirstName,
                    residentLastName,
                    residentAddress,
                    validityString,
                    profileLink
                )
            )
            startActivity(smsIntent)
        }

        llEmail.setOnClickListener {
            BaseUtil.sendVisitorInviteMail(this@GuestDetailsActivity,
                tvEmail.text.toString(), firstName, residentFirstName, residentLastName, residentAddress, validityString, profileLink)
        }

        llEmailSecond.setOnClickListener {
            BaseUtil.sendVisitorInviteMail(this@GuestDetailsActivity,
                tvEmail.text.toString(), firstName, residentFirstName, residentLastName, residentAddress, validityString, profileLink)
        }

        // Both phone rows dial the primary phone field, not the secondary number shown in
        // tvPhoneSecond.
        llPhone.setOnClickListener { runCall(phone) }

        llPhoneSecond.setOnClickListener { runCall(phone) }

        ivEdit.setOnClickListener {
            showEditGuestFragment()
        }

        // Made visible only inside the onResponse callbacks of getDetails and getDetails2, so it
        // appears once a response has arrived.
        svMainScroll.invisible()

        // Every optional row starts gone; getDetails shows rows according to the pass type it
        // receives.
        tvDays.gone()
        tvDaysView.gone()
        tvDaysOfMonth.gone()
        tvDaysOfMonthView.gone()
        llPhoneSecond.gone()
        llEmailSecond.gone()
        tvStartDate.gone()
        tvStartDateView.gone()
        tvEndDate.gone()
        tvEndDateView.gone()
        tvStartTime.gone()
        tvStartTimeView.gone()
        tvEndTime.gone()
        tvEndTimeView.gone()
        llNotesStaff.gone()
        tvSpecificDateView.gone()
        tvSpecificDate.gone()
        // Label
        tvTypeView?.text = Utils.getStringLabelWithColon(this, R.string.common_type)
        tvCategoryView?.text = Utils.getStringLabelWithColon(this, R.string.common_category)
        tvStartTimeView?.text = Utils.getStringLabelWithColon(this, R.string.common_start_time)
        tvEndTimeView?.text = Utils.getStringLabelWithColon(this, R.string.common_end_time)
        tvSpecificDateView?.text = Utils.getStringLabelWithColon(this, R.string.common_specific_date)
        btnSendEmail?.text = resources.getString(R.string.common_send_email).capitalizeFirstCharacter()
        tvEmailLabel?.text = Utils.getStringLabelWithColon(this, R.string.common_primary_email)
        tvEmailSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_email)
        tvDaysOfMonthView.text = Utils.getStringLabelWithColon(this, R.string.visitor_day_of_month)
        tvDaysView.text = Utils.getStringLabelWithColon(this, R.string.common_days)
        tvSpecialInstructionLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_special_instructions)

        checkIsFromPush()
        // hasExtra is checked first, and getBooleanExtra then defaults to false, so the snackbar
        // needs the extra set to true.
        if (intent.hasExtra("SHOW_EXISTING_GUEST_TIP")
            && intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)) {
            SnackbarUtil.displaySnackbarLongTime(root_view, resources.getString(R.string.visitor_existing_scheduling_message))
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentGuestDetails)
    }

    /**
     * Opens the dialer with the number filled in; the user still has to place the call.
     */
    private fun runCall(number: String) {
        //verify that the phone number is not empty
        if (number.isEmpty()) {
            showDialogAlert(resources.getString(R.string.mobile_number_not_exist), resources.getString(R.string.common_alert))
            return
        }
        // The number goes into a "tel:" URI as is, so a stored value of "5551234" becomes
        // "tel:5551234".
        val callIntent =
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        //open the dialer in a new task
        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // When no app can handle ACTION_DIAL, the exception is caught and printed and the tap
            // does nothing visible.
            ContextCompat.startActivity(this, callIntent, null)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
    private fun showEditGuestFragment() {
        // A new fragment is built on each tap, given the current isEditedOnce value and a listener
        // bound to this activity, and shown under the tag "edit_guest".
        val fragmentEditGuest = EditGuestFragment(isEditedOnce)
        fragmentEditGuest.setListener(EditGuestListener(this))
        fragmentEditGuest.show(supportFragmentManager, "edit_guest")
    }
    /**
     * Cancels the schedule identified by the "service_id" extra; a progress indicator is shown
     * until either callback hides it.
     */
    fun deleteVisitor() {
        showProgress()
        val deleteGuestAuthorizationRequest = DeleteGuestAuthorizationRequest()
        deleteGuestAuthorizationRequest.scheduleId = intent.getStringExtra("service_id")
        val deleteGuestAuthorizationCall = serverAPIResident.deleteGuestAuthorization(deleteGuestAuthorizationRequest)

        ApiHelper.enqueueWithRetry(deleteGuestAuthorizationCall, object : OnCallbackListener<DeleteGuestAuthorizationResponse> {
            override fun onResponse(dataModel: DeleteGuestAuthorizationResponse?) {
                hideProgress()
                if (dataModel != null) {
                    val serviceRequestID = intent.getStringExtra("service_id")
                    if (serviceRequestID != null) {
                        // On any non-null response, local Guest rows whose scheduleId matches the
                        // extra are removed before the message is shown, whatever the response
                        // says.
                        dbHelper.removeObjectByField("scheduleId", serviceRequestID, Guest())
                    }
                    dataModel.message?.let {
                        // When this message equals the cancelled-visitor string, showDialogAlert
                        // closes the screen after the user taps yes.
                        showDialogAlert(it, getString(R.string.common_alert))
                    }

                } else this@GuestDetailsActivity.handleError()
            }

            override fun onFailure(call: Call<DeleteGuestAuthorizationResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
    /**
     * Every alert on this screen passes through here; the dialog cannot be cancelled by touching
     * outside or pressing back, so the user has to tap yes.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        val alertDialog: AlertBuilder<AlertDialog> = alert(alertText.toString(), title) {
            //Close the screen once the visitor has been cancelled
            yesButton {
                // Matching is by exact text against the localized cancelled string; any other
                // message leaves the screen open.
                if (alertText == resources.getString(R.string.visitor_message_successfully_cancelled)) {
                    finish()
                }
            }
        }
        // Skipped while the activity is finishing, because a dialog cannot be attached to a window
        // that is going away.
        if (!isFinishing) {
            alertDialog.show().apply {
                this.setCanceledOnTouchOutside(false)
                this.setCancelable(false)
            }
        }
    }

    /**
     * Loads the schedule for the "service_id" extra, fills the shared contact fields and the pass
     * views, then chains into getDetails2 for the guest's extra contact data.
     */
    fun getDetails() {
        showProgress()
        // The logged-in user id comes from the "loginData" preferences, with an empty string sent
        // when none is stored.
        val resident = applicationContext.getSharedPreferences("loginData", 0)
        val guestDetailsRequest = GuestDetailsRequest()
        // The guest id and the schedule id in this request both carry the "service_id" extra.
        guestDetailsRequest.guestId = intent.getStringExtra("service_id")
        guestDetailsRequest.scheduleId = intent.getStringExtra("service_id")
        guestDetailsRequest.loggedinuserid = resident.getString("users_id", "")
        val guestDetailsCall = serverAPIResident.getGuestDetails(guestDetailsRequest)

        ApiHelper.enqueueWithRetry(guestDetailsCall, object : OnCallbackListener<GuestDetailsResponse> {
            @SuppressLint("SimpleDateFormat")
            override fun onResponse(dataModel: GuestDetailsResponse?) {
                hideProgress()
                svMainScroll.visible()
                guestDetailsResponse = dataModel
                if (guestDetailsResponse != null) {
                    // Codes 200 and 401 both fill the screen; any other code only shows the server
                    // message, if one is present.
                    if (guestDetailsResponse?.code == 200 || guestDetailsResponse?.code == 401) {

                        if (intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP")
                            && intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP", false)) {
                            SnackbarUtil.displaySnackbarLongTime(root_view, resources.getString(R.string.visitor_already_exists_edit_message))
                        }

                        guestDetailsResponse?.let {
                            // The whole response is written through mRealm in a transaction before
                            // any view is filled.
                            mRealm.executeTransaction(
                                SaveGuestDetailsTransaction(
                                    it
                                )
                            )
                        }
                        // A failure while saving the results is ignored, so the screen still fills
                        // from the response.
                        try {
                            dbHelper.saveObjectToDB(guestDetailsResponse?.results)
                        } catch (_: Exception) {

                        }
                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.phoneNo != null) {
                                phone = guestDetailsResponse?.results?.phoneNo.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.firstname != null) {
                                firstName = guestDetailsResponse?.results?.firstname.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.smsData?.residentAddress != null) {
                                residentAddress = guestDetailsResponse?.results?.smsData?.residentAddress.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.smsData?.validityString != null) {
                                validityString = guestDetailsResponse?.results?.smsData?.validityString.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.smsData?.profileLink != null) {
                                profileLink = guestDetailsResponse?.results?.smsData?.profileLink.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.smsData?.residentFirstName != null) {
                                residentFirstName = guestDetailsResponse?.results?.smsData?.residentFirstName.toString()
                            }
                        }

                        if (guestDetailsResponse != null) {
                            if (guestDetailsResponse?.results?.smsData?.residentLastName != null) {
                                residentLastName = guestDetailsResponse?.results?.smsData?.residentLastName.toString()
                            }
                        }

                        // The host row appears when either name is present: first name F and last
                        // name L show "F L", and an empty last name shows just "F".
                        if (residentFirstName.isNotEmpty() || residentLastName.isNotEmpty()) {
                            tvHostView.text= resources.getString(R.string.visitor_host) + ":"
                            tvHost.text= residentFirstName + if (residentLastName.isNotEmpty()) " $residentLastName" else ""
                            llHost?.visible()
                        }

                        if (dbHelper.isSchlageProperty()) {
                            // Only an exact true value shows Yes; false or a missing value shows
                            // No.
                            tvUnitLockAccess?.text =
                                if (dataModel?.results?.unitLockAccess == true) resources.getString(R.string.common_yes) else resources.getString(R.string.common_no)
                            tvUnitLockAccessView.text =
                                Utils.getStringLabelWithColon(this@GuestDetailsActivity, R.string.visitor_unit_lock_access)
                            clUnitLockAccess.visible()
                        }

                        // Runs after the shared fields are set, with the guest id returned by this
                        // response, which may be null.
                        getDetails2(guestDetailsResponse?.results?.guestId)
                        try
                        {
                            // A null or empty phone hides both the phone row and the SMS button.
                            if(guestDetailsResponse?.results?.phoneNo == null || guestDetailsResponse?.results?.phoneNo?.isEmpty() == true)
                            {
                                llPhone.gone()
                                btnSendMessage.gone()
                            }
                            else
                            {
                                tvPhone.text=guestDetailsResponse?.results?.phoneNo
                            }

                        }
                        catch (_:Exception){
                        }
                        // Only a non-null email is examined here: an empty one hides the email row
                        // and the send button, while a null one leaves both as they are.
                        if(guestDetailsResponse?.results?.email!= null) {
                            if (guestDetailsResponse?.results?.email == null || guestDetailsResponse?.results?.email?.isEmpty() == true) {
                                llEmail.gone()
                                btnSendEmail.gone()
                            } else {
                                tvEmail.text = guestDetailsResponse?.results?.email
                            }
                        }

                        tvCategory.text=guestDetailsResponse?.results?.category
                        tvUserName.text=guestDetailsResponse?.results?.userDisplayName
                        // Reads guestDetailsResponse, which was assigned at the start of this
                        // callback, so the modified date is available here.
                        setGuestCreatedDate()
                        guestDetailsResponse?.results?.profileImg?.let {
                            loadInfoUser(it, guestDetailsResponse?.results?.symbolName.toString())
                        }

                        guestDetailsResponse?.results?.validFor?.let {
                            // Maps the server's validFor text to a localized type label; any other
                            // value leaves tvType as it is.
                            when (it) {
                                //Daily Pass, Daily
                                "Daily Pass, Daily" -> {
                                    tvType.text=resources.getString(R.string.common_daily_pass)
                                }
                                "Monthly" -> {
                                    tvType.text=resources.getString(R.string.common_monthly_pass)
                                }
                                "Weekly" -> {
                                    tvType.text=resources.getString(R.string.common_weekly_pass)
                                }
                                "Indefinitely" -> {
                                    tvType.text=resources.getString(R.string.common_indefinitely)
                                }
                                "Today" -> {
                                    tvType.text=resources.getString(R.string.common_day_pass)
                                }
                            }
                        }

                        // Dates and times are formatted now even for types whose rows stay hidden,
                        // so the text is ready if a later rule shows them.
                        setDate(guestDetailsResponse?.results?.passValidStartDate, true)
                        setDate(guestDetailsResponse?.results?.passValidEndDate, false)
                        setTime(guestDetailsResponse?.results?.passValidStartTime, true)
                        setTime(guestDetailsResponse?.results?.passValidEndTime, false)

                        guestDetailsResponse?.results?.validFor?.let {
                            // Chooses which date and time rows to show for each validFor value; a
                            // value not listed here leaves the rows gone as set in onCreate.
                            when (it) {
                                "Weekly" -> {
                                    tvDays.visible()
                                    tvDaysView.visible()
                                    guestDetailsResponse?.results?.days?.let {days ->
                                        days.forEachIndexed { index, s ->
                                            tvDays.text = tvDays.text.toString() + s
                                            if(index!=days.size-1){
                                                tvDays.text = tvDays.text.toString() + ", "
                                            }
                                        }
                                    }

                                    tvStartDate.visible()
                                    tvStartDateView.visible()
                                    tvEndDate.visible()
                                    tvEndDateView.visible()
                                    tvStartTime.visible()
                                    tvStartTimeView.visible()
                                    tvEndTime.visible()
                                    tvEndTimeView.visible()
                                }
                                "Indefinitely" -> {
                                    tvDaysOfMonth.gone()
                                    tvDaysOfMonthView.gone()
                                    tvStartDate.gone()
                                    tvStartDateView.gone()
                                    tvEndDate.gone()
                                    tvEndDateView.gone()
                                    tvStartTime.gone()
                                    tvStartTimeView.gone()
                                    tvEndTime.gone()
                                    tvEndTimeView.gone()
                                }
                                "Monthly" -> {
                                    tvStartDate.visible()
                                    tvStartDateView.visible()
                                    tvEndDate.visible()
                                    tvEndDateView.visible()
                                    tvStartTime.visible()
                                    tvStartTimeView.visible()
                                    tvEndTime.visible()
                                    tvEndTimeView.visible()
                                    tvDaysOfMonth.visible()
                                    tvDaysOfMonthView.visible()
                                    tvDaysOfMonth.text = guestDetailsResponse?.results?.dayOfMonth
                                }
                                "Today" -> {
                                    tvStartDate.visible()
                                    tvStartDateView.visible()
                                    tvEndDate.visible()
                                    tvEndDateView.visible()
                                    tvStartTime.visible()
                                    tvStartTimeView.visible()
                                    tvEndTime.visible()
                                    tvEndTimeView.visible()
                                }
                                "Daily Pass" -> {
                                    tvStartDate.visible()
                                    tvStartDateView.visible()
                                    tvEndDate.visible()
                                    tvEndDateView.visible()
                                    tvStartTime.visible()
                                    tvStartTimeView.visible()
                                    tvEndTime.visible()
                                    tvEndTimeView.visible()
                                }
                            }
                        }
                        if (guestDetailsResponse?.results != null)
                        {
                            // scheduling type = 2 means daily pass
                            if(guestDetailsResponse?.results?.schedulingType == 2 && guestDetailsResponse?.results?.option == 1)
                            {
                                tvStartDate.visible()
                                tvStartDateView.visible()
                                tvEndDate.visible()
                                tvEndDateView.visible()
                                tvStartTime.visible()
                                tvStartTimeView.visible()
                                tvEndTime.visible()
                                tvEndTimeView.visible()
                                tvType.text= resources.getString(R.string.common_daily_pass)
                            }
                        }

                        guestDetailsResponse?.results?.notes?.let {note ->
                            if (note.isNotEmpty()) {
                                llNotesStaff.visible()
                                // The full notes text is passed to the expandable view, which only
                                // runs for notes that are not empty.
                                tvSpecialInstruction.displayExpandableText(guestDetailsResponse?.results?.notes)
                            }
                        }
                        // Checked last, so a schedulingType of 4 replaces any type label set above
                        // and swaps the start and end date rows for a single specific-date row.
                        if (guestDetailsResponse?.results?.schedulingType == 4) {   // Specific Date
                            tvType.text = resources.getString(R.string.common_specific_date)
                            tvStartDate.gone()
                            tvStartDateView.gone()
                            tvEndDate.gone()
                            tvEndDateView.gone()
                            tvSpecificDate.visible()
                            tvSpecificDateView.visible()
                            guestDetailsResponse?.results?.passValidStartDate?.let {
                                // The stored date is reformatted from "yyyy-MM-dd" to "MMM d,yyyy"
                                // without timezone conversion.
                                tvSpecificDate.text =
                                    TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd",
                                        "MMM d,yyyy", it)
                            }
                        }
                    } else {
                        guestDetailsResponse?.message?.let {
                            showDialogAlert(it, resources.getString(R.string.common_alert))
                        }
                    }
                } else this@GuestDetailsActivity.handleError()
            }

            // A failure only hides the progress indicator; no error is shown, and the scroll view
            // stays hidden unless getDetails2 responds.
            override fun onFailure(call: Call<GuestDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
            }
        })
    }

    /**
     * Loads the guest's contact data for the given id and overlays it on the views that getDetails
     * may already have filled; it reads and writes no shared fields.
     */
    fun getDetails2(guestId: String?) {
        showProgress()
        val guestDetails2Request =  GuestDetails2Request()
        guestDetails2Request.guestId = guestId
        val guestDetailsCall2 = serverAPIResident.getGuestDetails2(guestDetails2Request)

        ApiHelper.enqueueWithRetry(guestDetailsCall2, object : OnCallbackListener<GuestDetails2Response> {
            override fun onResponse(dataModel: GuestDetails2Response?) {
                svMainScroll.visible()
                hideProgress()
                if (dataModel != null) {
                    // Only code 200 updates views; any other code shows the server message, if
                    // present.
                    if (dataModel.code == 200) {

                        if(dataModel.result?.secondaryPhoneNos != null)
                        {
                            // Only the first secondary phone and the first secondary email are
                            // shown, even when the lists hold more.
                            if(dataModel.result?.secondaryPhoneNos?.isNotEmpty() == true)
                            {
                                llPhoneSecond.visible()
                                tvPhoneSecond.text=dataModel?.result?.secondaryPhoneNos?.get(0)
                            }
                        }
                        if(dataModel.result?.secondaryEmails != null)
                        {
                            if(dataModel.result?.secondaryEmails?.isNotEmpty() == true)
                            {
                                llEmailSecond.visible()
                                tvEmailSecond.text=dataModel.result?.secondaryEmails?.get(0)
                            }
                        }

                        if(dataModel.result?.phoneNo != null)
                        {
                            // As in getDetails, a null value is skipped by the outer check; only
                            // an empty phone hides the row, and the SMS button is left as it is.
                            if(dataModel?.result?.phoneNo == null || dataModel?.result?.phoneNo?.isEmpty() == true)
                            {
                                llPhone.gone()
                            }
                            else
                            {
                                try {
                                    tvPhone?.text=dataModel?.result?.phoneNo
                                }
                                catch (_:Exception)
                                {
                                }
                            }
                        }
                        if(dataModel.result?.email != null)
                        {
                            if(dataModel?.result?.email == null || dataModel?.result?.email?.isEmpty() == true)
                            {
                                llEmail.gone()
                            }
                            else
                            {
                                // Overwrites the text getDetails may have set, and the email
                                // buttons send whatever this view shows.
                                tvEmail.text=dataModel?.result?.email
                            }
                        }
                        try {
                            tvUserName.text = dataModel.result?.userDisplayName.toString()
                            // Has no effect on the guest-only path, where guestDetailsResponse is
                            // still null.
                            setGuestCreatedDate()
                        } catch (_: NullPointerException) {
                        }
                        try {
                            // A profile image in this response replaces the avatar that getDetails
                            // may have loaded.
                            dataModel.result?.profileImg?.let {
                                loadInfoUser(it, dataModel.result?.symbolName.toString())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        dataModel.message?.let {
                            showDialogAlert(it, resources.getString(R.string.common_alert))
                        }
                    }
                } else this@GuestDetailsActivity.handleError() }

            override fun onFailure(call: Call<GuestDetails2Response>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Passes the url and symbol name to ViewUtil together with the avatar view and this activity.
     */
    fun loadInfoUser(url: String, symbolsName: String) {
        ViewUtil.loadAvatarImage(
            url,
            symbolsName,
            ivAvatar,
            this,
            null,
            null,
            true
        )
    }

    /**
     * The start flag chooses between the start and end time views; a null time leaves that view
     * unchanged.
     */
    fun setTime(time: String?, start: Boolean) {
        if (start) {
            if (time != null) {
                // The output pattern follows the input: "HH:mm" when TimeUtil reports a 24-hour
                // value, otherwise "hh:mm a".
                tvStartTime.text =  TimeUtil.getTimeWithoutServerTimezone(
                    baseContext,
                    time,
                    if (!TimeUtil.isTimeIn24HourFormat(time)) "hh:mm a" else "HH:mm"
                )
            }
        } else
            if (time != null) {
                tvEndTime.text = TimeUtil.getTimeWithoutServerTimezone(
                    baseContext,
                    time,
                    if (!TimeUtil.isTimeIn24HourFormat(time)) "hh:mm a" else "HH:mm"
                )
            }
    }

    /**
     * Reformats "yyyy-MM-dd" to "MMM d, yyyy" into the start or end view; the label is set only
     * when a date is present, and null leaves both untouched.
     */
    fun setDate(date: String?, start: Boolean) {
        if (start) {
            if (date != null) {
                tvStartDate.text = TimeUtil.convertFormatToFormat(
                    "yyyy-MM-dd",
                    "MMM d, yyyy",
                    date
                )
                tvStartDateView.text = Utils.getStringLabelWithColon(this, R.string.common_start_date)
            }
        } else
            if (date != null) {
                tvEndDate.text = TimeUtil.convertFormatToFormat(
                    "yyyy-MM-dd",
                    "MMM d, yyyy",
                    date
                )
                tvEndDateView.text = Utils.getStringLabelWithColon(this, R.string.common_end_date)
            }
    }

    /**
     * Shows lastModified from the cached getDetails response, formatted with a pattern that starts
     * with TimeUtil's time postfix and ends with " - MMM d, yyyy"; with no cached response, tvDate
     * is left unchanged.
     */
    private fun setGuestCreatedDate() {
        guestDetailsResponse?.results?.lastModified?.let {
            tvDate.text =
                TimeUtil.getDateByFormat("${TimeUtil.getTimePostfix(applicationContext)} - MMM d, yyyy", it, this)
        }
    }
}
