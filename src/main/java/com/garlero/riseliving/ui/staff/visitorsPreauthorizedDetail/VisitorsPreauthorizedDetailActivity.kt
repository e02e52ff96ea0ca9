/*
 * Shows the details of one pre-authorized visitor pass to staff, and lets them ask for approval,
 * edit the guest or delete the authorization. On create, it first fills the name, date and avatar
 * from the locally cached Guest. It then loads the full record over the network: by scanned QR
 * code when a barcode extra is present, and otherwise by schedule id. The schedule-id path starts
 * a second request that fills the contact details. The response flag is kept in isNeedApprove,
 * which sets the status text, decides which action button appears and is sent back when
 * validating. Each result dialog closes the screen when its OK button is pressed.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.EditGuestFragment
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_visitors_preauthorized_detail.*

import org.jetbrains.anko.alert

import retrofit2.Call

/**
 * Screen state lives in the fields below, and the network callbacks write to them. Only visitorId
 * and isNeedApprove are read again later, by validingGuest and by the button handlers.
 */
class VisitorsPreauthorizedDetailActivity : BaseActivity() {

    /**
     * Starts as the "service_id" extra. A successful barcode load replaces it with the schedule id
     * from the response, and getDetails and validingGuest send whichever value it holds at call
     * time.
     */
    var visitorId: String? = null
    /**
     * A non-empty value sends onContentLoadStart down the QR-code lookup path instead of the
     * schedule-id path.
     */
    var barcode: String? = null
    /**
     * Set only by the barcode path, to the same id that is written to visitorId.
     */
    var scheduleId: String? = null
    /**
     * Holds the last getDetails response, including non-200 ones. It stays null until the first
     * response arrives.
     */
    var guestDetailsResponse: GuestDetailsResponse? = null
    /**
     * The data of the first result from the barcode lookup.
     */
    var guestDetailData: GuestDetailsFromBarcodeResponse.Data? = null
    /**
     * Passed to EditGuestFragment. It becomes true after the first completed edit, so the "needs
     * approval" snackbar appears only once per screen instance.
     */
    private var isEditedOnce = false
    /**
     * Copied from the response flag whenever the flag is non-null; a null flag keeps the previous
     * value. Both action buttons read it at click time, not when they are bound.
     */
    private var isNeedApprove = false

    @Inject
    lateinit var serverAPI: ServerAPI

    companion object {
        /**
         * Lives in the companion, so every instance shares one value and it is still readable
         * after this activity finishes. onCreate resets it from the "IS_EDITED" extra, and a
         * completed edit sets it to true.
         */
        var isVisitorDetailsEdited = false
    }

    /**
     * Order matters here. The layout must be set before any synthetic view is touched.
     * setQuickInfo shows cached data before initUi hides the main layout. The network load runs
     * last, once listeners and labels are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_preauthorized_detail)
        // Assigned directly from the application component, so the field has a value even without
        // an injection call in this class.
        serverAPI = App.appComponent.serverAPI
        visitorId = intent.getStringExtra("service_id")
        // A missing "IS_EDITED" extra resets the shared flag to false for this screen.
        isVisitorDetailsEdited = intent!!.getBooleanExtra("IS_EDITED", false)
        barcode = intent!!.getStringExtra("barcode")
        setQuickInfo()
        initUi()
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the dialer, mail app or edit dialog logs the
        // screen view again.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitorPreAuthorizeDetails)
    }

    override fun initUi() {
        ivBack.setOnClickListener { onBackPressed() }
        // Both buttons send the current isNeedApprove. Only one of them is made visible by the
        // load callbacks.
        btnGetApproval.setOnClickListener { validingGuest(isNeedApprove) }
        btnSendNoty.setOnClickListener { validingGuest(isNeedApprove) }
        // Dials whatever number is currently shown, so the load callbacks must fill tvPhone before
        // it means anything.
        tvPhone.setOnClickListener { CommunicateUtil.runCallWithDialer(tvPhone.text.toString(), this) }
        tvPhoneSecond.setOnClickListener { CommunicateUtil.runCallWithDialer(tvPhoneSecond.text.toString(), this) }
        // Opens a message to the shown address, passing empty strings for the other two arguments.
        tvEmail.setOnClickListener { CommunicateUtil.sendMessage(tvEmail.text.toString(), "", "", this) }
        tvEmailSecond.setOnClickListener { CommunicateUtil.sendMessage(tvEmailSecond.text.toString(), "", "", this) }

        // Every optional row starts hidden. The load callbacks, setDate and setTime reveal only
        // the rows that have data.
        llTimeFrom.gone()
        llTimeTo.gone()
        llEndDate.gone()
        llStartDate.gone()
        llSpecialInstruction.gone()
        llDayMonth.gone()
        llTimeValid.gone()
        llEmail.gone()
        llPhone.gone()
        llEmailSecond.gone()
        llPhoneSecond.gone()
        llDays.gone()
        llAddedBy.gone()
        llSpecificDate.gone()

        // Each label is built from a string resource by Utils.getStringLabelWithColon.
        tvTypeLabel.text = Utils.getStringLabelWithColon(this, R.string.common_activity_type)
        tvEmailLabel?.text = Utils.getStringLabelWithColon(this, R.string.common_primary_email)
        tvEmailSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_email)
        tvPermissionValueLabel.text = Utils.getStringLabelWithColon(this, R.string.common_permission_to_enter)
        tvTimeValidLabel.text = Utils.getStringLabelWithColon(this, R.string.common_time_valid)
        tvDayMonthLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_day_of_month)
        tvDaysLabel.text = Utils.getStringLabelWithColon(this, R.string.common_days)
        tvSpecialInstructionLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_special_instructions)

        // The main layout is made invisible rather than gone, so it keeps its space. It is shown
        // only when a load succeeds with code 200 or 401.
        main_layout.invisible()

        btnEdit.setOnClickListener { showEditGuestFragment() }

        // The tip shows only when the extra is present and true. An absent extra or false skips
        // it.
        if (intent.hasExtra("SHOW_EXISTING_GUEST_TIP") &&
                intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)
        ) {
            SnackbarUtil.displaySnackbarLongTime(root_view,
                resources.getString(R.string.visitor_existing_scheduling_message))
        }
    }

    /**
     * Looks up the pass by the scanned QR code for the current user and property. Every field is
     * read from the first entry of results, and it fills the same views that getDetails fills.
     */
    private fun getVisitorsBarcodeDetails() {
        showProgress()
        val request = GuestDetailsFromBarcodeRequest()
        request.loggedinuserid = dataManager.userId
        request.propertyId = dataManager.propertyId
        request.qrCode = barcode
        // The call is cast to a nullable response type so that the callback can receive null and
        // send it to handleError.
        val call = serverAPI.getGuestDetailsFromBarcode(request) as Call<GuestDetailsFromBarcodeResponse?>
        ApiHelper.enqueueWithRetry<GuestDetailsFromBarcodeResponse?>(
            call, object : OnCallbackListener<GuestDetailsFromBarcodeResponse?> {
                override fun onResponse(response: GuestDetailsFromBarcodeResponse?) {
                    hideProgress()
                    if (response != null) {
                        // Codes 200 and 401 are both treated as success and rendered. Code 202
                        // only shows the server message. Any other code does nothing after hiding
                        // the progress.
                        if (response.code == 200 ||
                            response.code == 401
                        ) {
                            // A deleted pass with a message opens the alert, whose OK leaves the
                            // screen. The rest of the data is still rendered underneath.
                            if (response.isDeleted != null) {
                                if (response.isDeleted!!) {
                                    response.message?.let {
                                        showDialogAlert(
                                            it,
                                            getString(R.string.common_alert))
                                    }
                                }
                            }
                            main_layout.visible()
                            toolbar.visible()
                            if (intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") &&
                                intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP",
                                    false)
                            ) {
                                SnackbarUtil.displaySnackbarLongTime(root_view,
                                    resources.getString(R.string.visitor_already_exists_edit_message))
                            }
                            // From here on, visitorId holds the schedule id from the barcode
                            // result, so "Get approval" validates that schedule.
                            visitorId = response.results?.get(0)?.data?.id
                            val profileImg = response.results?.get(0)?.data?.guestId?.profileImg
                            val displayName = response.results?.get(0)?.data?.guestId?.symbolName
                            // The template turns a null symbol name into the text "null".
                            val displayNameAvatar = "$displayName"
                            ViewUtil.loadAvatarImage(profileImg,
                                displayNameAvatar,
                                this@VisitorsPreauthorizedDetailActivity.ivAvatar,
                                applicationContext,
                                progressBarAvatar)
                            guestDetailData = response.results?.get(0)?.data
                            scheduleId = response.results?.get(0)?.data?.id
                            // Calling toString() on a null display name also produces the text
                            // "null".
                            tvUserName.text = response.results?.get(0)?.data?.guestId?.userDisplayName.toString()
                            tvUnitNumberLabel.text = Utils.getStringLabelWithColon(this@VisitorsPreauthorizedDetailActivity,
                                R.string.common_unit)
                            tvUnitNumber.text = response.results?.get(0)?.data?.unitNumber.toString()
                            tvCategory.text = response.results?.get(0)?.data?.category.toString()
                            // When permissionToEnter is null, tvPermissionValue keeps its layout
                            // text.
                            if (response.results?.get(0)?.data?.permissionToEnter != null) {
                                if (response.results?.get(0)?.data?.permissionToEnter == true) {
                                    tvPermissionValue.text = getString(R.string.common_yes)
                                } else {
                                    tvPermissionValue.text = getString(R.string.common_no)
                                }
                            }
                            // The permission row appears only when the stored setting is exactly
                            // true; null or false leaves it hidden.
                            if (dataManager.isPermissionToEnterVisitor == true) {
                                llVisitorPermission.visible()
                            }
                            if (response.results?.get(0)?.data?.lastModified != null) {
                                tvDate.text =
                                    TimeUtil.getDateFromLists(response.results?.get(0)?.data?.lastModified!!)
                            }
                            // Only these five values set a label, and any other value leaves
                            // tvType unchanged. In this path "Indefinitely" shows the all-day
                            // string, while getDetails shows the indefinitely string for the same
                            // value.
                            when (response.results?.get(0)?.data?.validFor) {
                                "Weekly" -> { tvType.text = resources.getString(R.string.common_weekly_pass) }
                                "Monthly" -> { tvType.text = resources.getString(R.string.common_monthly_pass) }
                                "Indefinitely" -> { tvType.text = resources.getString(R.string.common_all_day) }
                                "Daily" -> { tvType.text = resources.getString(R.string.common_daily_pass) }
                                "Today" -> { tvType.text = resources.getString(R.string.common_day_pass) }
                            }
                            // With no validFor at all, the whole type row is hidden.
                            if (null == response.results?.get(0)?.data?.validFor) {
                                llType.gone()
                            }
                            // A null flag leaves isNeedApprove at its previous value, which is
                            // false on the first load.
                            if (response.flag != null) {
                                isNeedApprove = response.flag!!
                            }

                            // A true value reveals btnSendNoty and false reveals btnGetApproval.
                            // This block only reveals a button and never hides the other one.
                            if (isNeedApprove) {
                                btnSendNoty.visible()
                            } else {
                                btnGetApproval.visible()
                            }
                            // Runs only for a non-null flag. Otherwise tvStatus keeps its layout
                            // text.
                            if (response.flag != null) {
                                validatePass(response.flag!!)
                            }
                            // The email row appears only for a non-empty primary email.
                            if (response.results?.get(0)?.data?.guestId?.email != null && !response.results?.get(
                                    0
                                )?.data?.guestId?.email.isNullOrEmpty()
                            ) {
                                llEmail.visible()
                                tvEmail.text = response.results?.get(0)?.data?.guestId?.email
                            }
                            // Each optional field sits in its own try block, so an exception while
                            // filling one field does not stop the fields after it from being
                            // rendered.
                            try {
                                if (response.results?.get(0)?.data?.guestId?.phoneNo != null && !response.results?.get(
                                        0
                                    )?.data?.guestId?.phoneNo.isNullOrEmpty()
                                ) {
                                    llPhone.visible()
                                    tvPhone.text = response.results?.get(0)?.data?.guestId?.phoneNo
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                // The true argument picks the start-date row; the call after it
                                // passes false for the end-date row.
                                setDate(response.results?.get(0)?.data?.passValidStartDate, true)
                            } catch (e: Exception) {
                            }
                            try {
                                setDate(response.results?.get(0)?.data?.passValidEndDate, false)
                            } catch (e: Exception) {
                            }
                            try {
                                // The same pattern applies to times: true fills the "from" row and
                                // false fills the "to" row.
                                setTime(response.results?.get(0)?.data?.passValidStartTime, true)
                            } catch (e: Exception) {
                            }
                            try {
                                setTime(response.results?.get(0)?.data?.passValidEndTime, false)
                            } catch (e: Exception) {
                            }
                            // When all four start/end date and time fields are null or empty, the
                            // pass is shown as valid all day in the time-valid row.
                            if (response.results?.get(0)?.data?.passValidStartDate.isNullOrEmpty() &&
                                response.results?.get(0)?.data?.passValidEndDate.isNullOrEmpty() &&
                                response.results?.get(0)?.data?.passValidStartTime.isNullOrEmpty() &&
                                response.results?.get(0)?.data?.passValidEndTime.isNullOrEmpty()
                            ) {
                                tvTimeValid.text = resources.getString(R.string.common_all_day)
                                llTimeValid.visible()
                            }
                            // Special instructions appear only for non-empty notes.
                            if (response.results?.get(0)?.data?.notes != null && !response.results?.get(0)?.data?.notes.isNullOrEmpty()) {
                                tvSpecialInstruction.text = response.results?.get(0)?.data?.notes
                                llSpecialInstruction.visible()
                            }
                        } else if (response.code == 202) {
                            response.message?.let {
                                showDialogAlert(it, getString(R.string.common_alert))
                            }
                        }
                    } else {
                        // A null response body goes to handleError. Transport failures go to
                        // onFailure instead.
                        handleError()
                    }
                }

                // Both the failure and the null-body paths hide the progress before reporting, so
                // the spinner never stays up after a failed load.
                override fun onFailure(call: Call<GuestDetailsFromBarcodeResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    /**
     * Loads the pass by visitorId through the resident API, with notification set to true. On
     * success it caches the response, fills the screen, starts getDetails2 for the contact fields,
     * and shows rows according to validFor and schedulingType.
     */
    fun getDetails() {
        showProgress()
        val request = GuestDetailsRequest()
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        request.scheduleId = visitorId
        request.notification = true
        request.loggedinuserid = dataManager.userId
        val call = serverResidentAPI.getGuestDetails(request) as Call<GuestDetailsResponse?>
        ApiHelper.enqueueWithRetry<GuestDetailsResponse?>(
            call, object : OnCallbackListener<GuestDetailsResponse?> {
                override fun onResponse(response: GuestDetailsResponse?) {
                    hideProgress()
                    // Stored before the code check, so guestDetailsResponse also holds error
                    // responses.
                    guestDetailsResponse = response
                    if (guestDetailsResponse != null) {
                        if (guestDetailsResponse?.code == 200 ||
                            guestDetailsResponse?.code == 401
                        ) {
                            if (intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") &&
                                intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP",
                                    false)
                            ) {
                                SnackbarUtil.displaySnackbarLongTime(root_view,
                                    resources.getString(R.string.visitor_already_exists_edit_message))
                            }
                            // The response is written with copyToRealmOrUpdate, so a repeat load
                            // replaces the cached one instead of adding a duplicate. The edit info
                            // screen reads it from there.
                            guestDetailsResponse?.let { detailsResponse ->
                                mRealm.executeTransaction(GetDetailsSaveTransaction(detailsResponse))
                            }
                            main_layout.visible()
                            toolbar.visible()
                            // The progress was already hidden at the start of the callback.
                            // getDetails2 below shows it again.
                            hideProgress()
                            if (guestDetailsResponse!!.results?.permissionToEnter != null) {
                                if (guestDetailsResponse!!.results?.permissionToEnter == true) {
                                    tvPermissionValue.text = getString(R.string.common_yes)
                                } else {
                                    tvPermissionValue.text = getString(R.string.common_no)
                                }
                            }
                            // The unit-lock-access row appears only on Schlage properties, and
                            // only an exact true there reads as yes.
                            if (dbHelper.isSchlageProperty) {
                                tvUnitLockAccess?.text =
                                    if (guestDetailsResponse?.results?.unitLockAccess == true)
                                        getString(R.string.common_yes)
                                    else
                                        getString(R.string.common_no)
                                tvUnitLockAccessView.text =
                                    "${getString(R.string.visitor_unit_lock_access)}:"
                                clUnitLockAccess.visible()
                            }
                            // The stored permission setting is unwrapped here, unlike the barcode
                            // path, which compares it with == true.
                            if (dataManager.isPermissionToEnterVisitor!!) {
                                llVisitorPermission.visible()
                            }
                            // A non-blank first name decides whether the "added by" row appears,
                            // but the row shows addedByUserDisplayName.
                            if (!guestDetailsResponse?.results?.addedByFirstname?.trim().isNullOrEmpty()) {
                                llAddedBy.visible()
                                tvAddedBy.text =
                                    guestDetailsResponse?.results?.addedByUserDisplayName.toString()
                            }

                            try {
                                // Starts the second request, keyed by the guest id. Its response
                                // arrives later and sets tvDate, the secondary contacts, and the
                                // primary phone and email rows, replacing what this path put
                                // there.
                                getDetails2(guestDetailsResponse?.results?.guestId)
                            } catch (e: java.lang.Exception) {
                            }
                            try {
                                tvCategory.text =
                                    guestDetailsResponse?.results?.category
                            } catch (e: java.lang.Exception) {
                            }
                            try {
                                tvUserName.text =
                                    guestDetailsResponse?.results?.userDisplayName.toString()
                            } catch (e: NullPointerException) {
                            }
                            tvUnitNumber.text = guestDetailsResponse?.results?.unitNumber.toString()
                            val profileImg = guestDetailsResponse?.results?.profileImg
                            val displayName =
                                guestDetailsResponse?.results?.symbolName
                            ViewUtil.loadAvatarImage(profileImg,
                                displayName,
                                ivAvatar,
                                applicationContext,
                                progressBarAvatar)

                            // Same flag handling as the barcode path: a non-null flag updates
                            // isNeedApprove, which then picks the visible button and the status
                            // colour.
                            if (guestDetailsResponse?.flag != null) {
                                isNeedApprove = guestDetailsResponse?.flag!!
                            }
                            if (isNeedApprove) {
                                btnSendNoty.visible()
                            } else {
                                btnGetApproval.visible()
                            }
                            if (guestDetailsResponse?.flag != null) {
                                validatePass(guestDetailsResponse?.flag!!)
                            }
                            // Here the daily label is chosen only for the exact value "Daily Pass,
                            // Daily". Any other value, including "Daily", leaves tvType as it was.
                            when (guestDetailsResponse?.results?.validFor) {
                                "Weekly" -> { tvType.text = resources.getString(R.string.common_weekly_pass) }
                                "Monthly" -> { tvType.text = resources.getString(R.string.common_monthly_pass) }
                                "Indefinitely" -> { tvType.text = resources.getString(R.string.common_indefinitely) }
                                "Today" -> { tvType.text = resources.getString(R.string.common_day_pass) }
                                "Daily Pass, Daily" -> { tvType.text = resources.getString(R.string.common_daily_pass) }
                            }

                            // Unlike the barcode path, these calls are not wrapped in try blocks.
                            setDate(guestDetailsResponse?.results?.passValidStartDate, true)
                            setDate(guestDetailsResponse?.results?.passValidEndDate, false)
                            setTime(guestDetailsResponse?.results?.passValidStartTime, true)
                            setTime(guestDetailsResponse?.results?.passValidEndTime, false)

                            // Each validFor value reveals its own set of rows on top of whatever
                            // setDate and setTime already revealed. "Indefinitely" adds no rows,
                            // and a null validFor skips both this block and the specific-date
                            // check.
                            if (guestDetailsResponse?.results?.validFor != null) {
                                // Monthly passes also show the day of the month.
                                if (guestDetailsResponse?.results?.validFor == "Monthly") {
                                    llStartDate.visible()
                                    llEndDate.visible()
                                    llTimeFrom.visible()
                                    llTimeTo.visible()
                                    llDayMonth.visible()
                                    tvDayMonth.text =
                                        guestDetailsResponse?.results?.dayOfMonth
                                    tvSpecialInstruction.text = guestDetailsResponse?.results?.notes
                                    if (guestDetailsResponse?.results?.notes != null &&
                                        !guestDetailsResponse?.results?.notes.isNullOrEmpty()) {
                                        llSpecialInstruction.visible()
                                    }
                                } else if (guestDetailsResponse?.results?.validFor == "Weekly") {
                                    llDays.visible()
                                    tvDays.text = ""
                                    guestDetailsResponse?.results?.days?.let {
                                        for (element in it) {
                                            // Each day is appended with a leading space to
                                            // whatever tvDays already holds. For example, days
                                            // ["Mon", "Wed"] on an empty view give " Mon Wed".
                                            // tvDays is cleared first, so a reload does not repeat them.
                                            tvDays.text =
                                                "${tvDays.text} $element"
                                        }
                                    }
                                    llStartDate.visible()
                                    llEndDate.visible()
                                    llTimeFrom.visible()
                                    llTimeTo.visible()
                                    tvSpecialInstruction.text = guestDetailsResponse?.results?.notes
                                    if (guestDetailsResponse?.results?.notes != null &&
                                        !guestDetailsResponse?.results?.notes.isNullOrEmpty()) {
                                        llSpecialInstruction.visible()
                                    }
                                } else if (guestDetailsResponse?.results?.validFor ==
                                    "Indefinitely") {
                                } else if (guestDetailsResponse?.results?.validFor == "Daily") {
                                    llStartDate.visible()
                                    llEndDate.visible()
                                    llTimeFrom.visible()
                                    llTimeTo.visible()
                                    tvSpecialInstruction.text = guestDetailsResponse?.results?.notes
                                    if (guestDetailsResponse?.results?.notes != null &&
                                        !guestDetailsResponse?.results?.notes.isNullOrEmpty()) {
                                        llSpecialInstruction.visible()
                                    }
                                } else if (guestDetailsResponse?.results?.validFor == "Today") {
                                    llStartDate.visible()
                                    llEndDate.visible()
                                    llTimeFrom.visible()
                                    llTimeTo.visible()
                                    try {
                                        tvSpecialInstruction.text = guestDetailsResponse?.results?.notes
                                        if (!guestDetailsResponse?.results?.notes.isNullOrEmpty()) {
                                            llSpecialInstruction.visible()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // Scheduling type 4 overrides the type label and replaces the
                                // start and end rows with one specific-date row. That row is built
                                // from passValidStartDate using the "MMM d,yyyy" pattern, which
                                // has no space after the comma, unlike setDate.
                                if (guestDetailsResponse?.results?.schedulingType != null &&
                                    guestDetailsResponse?.results?.schedulingType == 4) {
                                    tvType.text = resources.getString(R.string.common_specific_date)
                                    llStartDate.gone()
                                    llEndDate.gone()
                                    llSpecificDate.visible()
                                    guestDetailsResponse?.results?.passValidStartDate?.let { date ->
                                        tvSpecificDate.text = TimeUtil.convertFormatToFormat(
                                            "yyyy-MM-dd",
                                            "MMM d,yyyy", date)
                                    }
                                }
                            }
                        } else {
                            // For codes other than 200 or 401, only the server message is shown.
                            // The dialog ignores the empty title and closes the screen on OK.
                            guestDetailsResponse?.message?.let {
                                showDialogAlert(it, "")
                            }
                        }
                    } else {
                        handleError()
                    }
                }

                override fun onFailure(call: Call<GuestDetailsResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    /**
     * Upper-cases the time with the default locale, so "9:30 am" is shown as "9:30 AM", and
     * reveals the matching row. A null time leaves both the text and the row untouched.
     */
    fun setTime(time: String?, isStart: Boolean) {
        if (isStart) {
            time?.let {
                tvTimeFrom.text = time.uppercase(Locale.getDefault())
                llTimeFrom.visible()
            }
        } else {
            time?.let {
                tvTimeTo.text = time.uppercase(Locale.getDefault())
                llTimeTo.visible()
            }
        }
    }

    /**
     * Reformats a "yyyy-MM-dd" string to the "MMM d, yyyy" pattern and reveals the start or end
     * row. A null date leaves the row as it was.
     */
    fun setDate(date: String?, isStart: Boolean) {
        if (isStart) {
            date?.let {
                tvStartDate.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd",
                    "MMM d, yyyy", date)
                llStartDate.visible()
            }
        } else {
            date?.let {
                tvEndDate.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd",
                    "MMM d, yyyy", date)
                llEndDate.visible()
            }
        }
    }

    /**
     * Fetches the guest's contact record by guest id. Code 200 fills the last-modified date and
     * the phone and email rows, any other code shows the message, and a null body goes to
     * handleError.
     */
    fun getDetails2(guestId: String?) {
        showProgress()
        val request = GuestDetails2Request()
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        request.guestId = guestId
        val call = serverResidentAPI.getGuestDetails2(request) as Call<GuestDetails2Response?>
        ApiHelper.enqueueWithRetry<GuestDetails2Response?>(
            call, object : OnCallbackListener<GuestDetails2Response?> {
                override fun onResponse(response: GuestDetails2Response?) {
                    hideProgress()
                    response?.let {
                        when (response.code) {
                            200 -> {
                                if (response.result?.lastModified != null) {
                                    tvDate.text =
                                        TimeUtil.getDateFromLists(response.result?.lastModified!!)
                                }
                                try {
                                    // Only the first secondary phone number is shown, even when
                                    // the list holds several.
                                    if (!response.result?.secondaryPhoneNos.isNullOrEmpty()) {
                                        llPhoneSecond.visible()
                                        tvPhoneSecond.text =
                                            response.result?.secondaryPhoneNos?.get(0)
                                    }
                                } catch (e: Exception) {
                                }
                                try {
                                    // Likewise, only the first secondary email is shown.
                                    if (!response.result?.secondaryEmails.isNullOrEmpty()) {
                                        llEmailSecond.visible()
                                        tvEmailSecond.text =
                                            response.result?.secondaryEmails?.get(0)
                                    }
                                } catch (e: Exception) {
                                }
                                try {
                                    // Unlike the earlier passes, an empty primary phone here hides
                                    // the row, so this response decides the final visibility.
                                    if (response.result?.phoneNo.isNullOrEmpty()) {
                                        llPhone.gone()
                                    } else {
                                        llPhone.visible()
                                        tvPhone.text = response.result?.phoneNo
                                    }
                                } catch (e: Exception) {
                                }
                                try {
                                    // The primary email works the same way: an empty email hides
                                    // its row.
                                    if (response.result?.email.isNullOrEmpty()) {
                                        llEmail.gone()
                                    } else {
                                        llEmail.visible()
                                        tvEmail.text = response.result?.email
                                    }
                                } catch (e: Exception) {
                                }
                                hideProgress()
                            }
                            else -> {
                                if (it.message != null) {
                                    showDialogAlert(it.message, "")
                                }
                            }
                        }
                    }
                        ?: run { handleError() }
                }

                override fun onFailure(call: Call<GuestDetails2Response?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    /**
     * Always uses the common alert title and ignores the title argument. The dialog cannot be
     * cancelled, and its only button goes back, so every alert shown through it ends the screen.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        try {
            val builder = alert("$alertText", getString(R.string.common_alert)) {
                isCancelable = false
                @Suppress("DEPRECATION")
                positiveButton(getString(R.string.common_ok)) {
                    onBackPressed()
                }
                onCancelled {
                }
            }

            // The dialog is shown only while the activity is not finishing. Together with the
            // surrounding try, this lets a late callback arriving after the screen closes pass
            // without showing anything.
            if (!isFinishing) {
                val dialog = builder.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Sends the validation request for visitorId. Both flag and addedByKios carry the same value,
     * the current isNeedApprove. Any non-null response, whatever its code, shows the
     * approval-request message, whose OK leaves the screen.
     */
    private fun validingGuest(isAutoNoti: Boolean) {
        showProgress()
        val request = ValidingVisitorsRequest()
        request.loggedinuserid = dataManager.userId
        request.scheduleId = visitorId
        request.userTypeId = dataManager.userType
        request.flag = isAutoNoti
        request.addedByKios = isAutoNoti

        // The auth token is sent as an HTTP Bearer authorization value.
        val call = serverAPI.validingGuest(
            "Bearer ${App.dataManager?.authToken}",
            request
        ) as Call<ValidingVisitorsResponse?>
        ApiHelper.enqueueWithRetry<ValidingVisitorsResponse?>(
            call, object : OnCallbackListener<ValidingVisitorsResponse?> {
                override fun onResponse(response: ValidingVisitorsResponse?) {
                    hideProgress()
                    response?.let {
                        showDialogAlert(
                            resources.getString(R.string.common_approval_request_message),
                            getString(R.string.common_alert))
                    } ?: run { handleError() }
                }

                override fun onFailure(call: Call<ValidingVisitorsResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    /**
     * Opens the edit dialog. The listener delegates every callback to
     * ShowEditGuestFragmentListener except onComplete, which is overridden here.
     */
    private fun showEditGuestFragment() {
        val editGuestFragment = EditGuestFragment(isEditedOnce)
        editGuestFragment.setListener(object : EditGuestFragment.Listener by ShowEditGuestFragmentListener(this@VisitorsPreauthorizedDetailActivity) {
            override fun onComplete() {
                // After an edit, the shared flag is set, the pass is reloaded through
                // onContentLoadStart, and the snackbar shows only if no earlier edit finished in
                // this instance.
                isVisitorDetailsEdited = true
                onContentLoadStart()
                if (!isEditedOnce) {
                    SnackbarUtil.displaySnackbarLongTime(root_view,
                        resources.getString(R.string.visitor_need_approval_message))
                }
                isEditedOnce = true
            }
        })
        editGuestFragment.show(supportFragmentManager, "edit_guest")
    }

    /**
     * Deletes the authorization for the schedule id in the original "service_id" extra, not
     * visitorId, so a barcode lookup does not change which schedule is deleted.
     */
    fun deleteVisitor() {
        showProgress()
        val request = DeleteGuestAuthorizationRequest()
        request.scheduleId = intent.getStringExtra("service_id")
        val requestCall = App.serverResidentAPI.deleteGuestAuthorization(request) as Call<DeleteGuestAuthorizationResponse?>
        ApiHelper.enqueueWithRetry<DeleteGuestAuthorizationResponse?>(
            requestCall, object : OnCallbackListener<DeleteGuestAuthorizationResponse?> {
                override fun onResponse(response: DeleteGuestAuthorizationResponse?) {
                    hideProgress()
                    response?.let {
                        // A non-null response with no message shows nothing. With a message, the
                        // alert's OK leaves the screen.
                        if (response.message != null) {
                            showDialogAlert(
                                response.message,
                                getString(R.string.common_alert))
                        }
                    } ?: run {
                        handleError()
                    }
                }

                override fun onFailure(call: Call<DeleteGuestAuthorizationResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    /**
     * Fills name, date and avatar from the locally stored Guest whose scheduleId matches the
     * "service_id" extra, so the toolbar has content before the network load. If no Guest is found
     * it returns and leaves the screen unfilled, and any exception is swallowed.
     */
    private fun setQuickInfo() {
        try {
            val key = intent.getStringExtra("service_id")
            val guestInfo: Guest = dbHelper.getObjectById(key, "scheduleId", Guest()) ?: return

            toolbar.visible()
            tvUserName.text = guestInfo.userDisplayName
            if (guestInfo.lastModified != null) {
                tvDate.text = TimeUtil.getDateFromLists(guestInfo.lastModified!!)
            }
            val profileImg = guestInfo.profileImg
            val displayName = guestInfo.symbolName
            ViewUtil.loadAvatarImage(profileImg,
                displayName,
                this@VisitorsPreauthorizedDetailActivity.ivAvatar,
                applicationContext,
                progressBarAvatar)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * True shows the pass-valid text in green and false shows need-approval in red. A leading
     * space is added before both texts.
     */
    private fun validatePass(isNeedApprove: Boolean) {
        if (isNeedApprove) {
            tvStatus.text = " " + resources.getString(R.string.visitor_pass_valid)
            tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
        } else {
            tvStatus.text = " " + resources.getString(R.string.common_need_approval)
            tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
        }
    }

    /**
     * The barcode path is taken only when barcode is non-empty. Otherwise the schedule is loaded
     * by visitorId. The edit listener also calls this after an edit, which reloads the data. The
     * text and visibility already set are not reset, except tvDays, which the weekly branch
     * clears before filling.
     */
    override fun onContentLoadStart() {
        // Offline, onContentLoadEnd only hides the progress, so the main layout stays invisible
        // until a later reload succeeds.
        if (checkConnection()) {
            if (barcode != null && barcode.isNullOrEmpty().not()) {
                getVisitorsBarcodeDetails() // for barcode related scanner
            } else {
                getDetails() // for normal retrieve details
            }
        } else {
            onContentLoadEnd()
        }
    }

    /**
     * Only hides the progress and does not change the visibility of any view.
     */
    override fun onContentLoadEnd() {
        hideProgress()
    }
}
