/*
 * Lets the user change a guest's first name, last name, email and phone and saves the change to
 * the server. onCreate loads the guest from a JSON "guestData" extra, or failing that from Realm
 * by "guestId", fills the fields and then calls initUi to wire the buttons. Confirm validates the
 * input and closes the screen if nothing changed; otherwise updateGuestInfo sends an
 * UpdateGuestDataRequest. On the reply it shows errors, opens a details screen on success, or
 * shows an alert for watched guests. guestDetailsResponse is the state every step reads.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.app.AlertDialog
import android.os.Bundle
import android.util.Patterns
import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.models.resident.visitors.UpdateGuestDataRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.activity_edit_guest_info.*
import org.jetbrains.anko.alert
import retrofit2.Call

class EditGuestInfoActivity : BaseActivity() {
    /**
     * The guest being edited. It stays null if neither source yields one; the fields then stay
     * blank and the request's ids are sent as null.
     */
    private var guestDetailsResponse: GuestDetailsResponse? = null
    /**
     * Kept so an earlier watchlist alert can be dismissed before a new one is shown.
     */
    private var watchlistAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_guest_info)
        try {
            // Only used for the Realm lookup when no "guestData" extra is present.
            val guestId = intent.getStringExtra("guestId")                 // guest id
            if(intent.hasExtra("guestData")){
                val visitorModelString = intent.getStringExtra("guestData")
                guestDetailsResponse = Gson().fromJson(visitorModelString, GuestDetailsResponse::class.java)
            }
            else {

                // Matches on the nested results.guestId field; findFirst gives null when nothing
                // matches, which leaves guestDetailsResponse null.
                val m = mRealm.where(GuestDetailsResponse::class.java)
                    .equalTo("results.guestId", guestId).findFirst()

                if (m != null) {
                    guestDetailsResponse = m
                }

            }

            etFirstName.setText(guestDetailsResponse?.results?.firstname)
            // Last name is set only when non-null, while the other fields receive null values
            // directly.
            guestDetailsResponse?.results?.lastname?.let { etLastName.setText(it) }
            etEmailName.setText(guestDetailsResponse?.results?.email)
            etPhoneNumber.setPhoneNumberText(guestDetailsResponse?.results?.phoneNo)

            } catch (e: Exception) {
            // Any parse or lookup failure is only printed, and initUi still runs afterwards.
            e.printStackTrace()
        }
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentEditGuestInfoActivity)
    }


    override fun initUi() {

        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvConfirm.setOnClickListener {
            if (isGuestDetailsValid()) {
                val phoneNumberFormattedString = BaseUtil.getPhoneNumberFormattedString(etPhoneNumber?.text?.toString())

                // Compares the trimmed stored values with the trimmed field text, and compares
                // phones after both go through getPhoneNumberFormattedString, so a difference in
                // formatting alone counts as no change. When all four match, the screen closes
                // without a request.
                if(guestDetailsResponse?.results?.firstname?.trim()?.toString() == etFirstName?.text?.toString()?.trim()?.toString() && ( guestDetailsResponse?.results?.lastname?.trim()?.toString() == etLastName?.text?.toString()?.trim()?.toString() ) && (guestDetailsResponse?.results?.email?.trim()?.toString() == etEmailName?.text?.toString()?.trim()?.toString()) && (phoneNumberFormattedString?.trim()?.toString() == BaseUtil.getPhoneNumberFormattedString(guestDetailsResponse?.results?.phoneNo)?.trim()?.toString())){
                    finish()
                } else {
                    hideKeyboard()
                    updateGuestInfo(guestDetailsResponse?.results?.scheduleId)
                }
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its alert and returns false; first and last
     * name are required, while email and phone are checked only when non-empty.
     */
    private fun isGuestDetailsValid(): Boolean {

        // Trimming makes whitespace-only input count as empty.
        if(etFirstName?.text?.trim().isNullOrEmpty()){
            showDialogAlert(getString(R.string.common_first_name_required), getString(R.string.common_alert))
            return false
        }

        if(etLastName?.text?.trim().isNullOrEmpty()){
            showDialogAlert(getString(R.string.common_last_name_required), getString(R.string.common_alert))
            return false
        }

        // The email pattern is matched against the trimmed text.
        if(etEmailName?.text?.isNotEmpty()!!) {
            if (!Patterns.EMAIL_ADDRESS.matcher(etEmailName.text.toString().trim()).matches()) {
                showDialogAlert(getString(R.string.common_email_validation), getString(R.string.common_alert))
                return false
            }
        }

        // An empty phone passes; any other value must satisfy Utils.isPhoneNumberValid.
        if (etPhoneNumber?.text.toString().isNotEmpty() && !Utils.isPhoneNumberValid(etPhoneNumber?.text.toString())) {
            showDialogAlert(getString(R.string.visitor_phone_validation), getString(R.string.common_alert))
            return false
        }

        return true
    }

    /**
     * scheduleId is sent as existingSchedulingId and is also the default "service_id" passed to
     * the next screen.
     */
    private fun updateGuestInfo(scheduleId: String?) {
        showProgress()

        val residentAPI = App.appResidentComponent.serverResidentAPI
        val updateGuestDataRequest = UpdateGuestDataRequest()
        updateGuestDataRequest.propertyId = dataManager.propertyId
        // A resident sends their own userId; any other user sends the residentId from the guest's
        // smsData.
        updateGuestDataRequest.residentId = if (dataManager.isResident) dataManager.userId else guestDetailsResponse?.results?.smsData?.residentId
        updateGuestDataRequest.guestId = guestDetailsResponse?.results?.guestId
        updateGuestDataRequest.firstname = etFirstName.text.toString()
        updateGuestDataRequest.lastname = etLastName.text.toString()
        updateGuestDataRequest.email = etEmailName.text.toString()
        updateGuestDataRequest.phoneNo =
            BaseUtil.getPhoneNumberFormattedString(etPhoneNumber.text.toString())

        // These three flags are set to true on every update sent from this screen.
        updateGuestDataRequest.isEditedOnce = true
        updateGuestDataRequest.isForced = true
        updateGuestDataRequest.updateConfirm = true
        updateGuestDataRequest.existingSchedulingId = scheduleId

        val updateGuestCall: Call<AddSingleGuestResponse> = residentAPI.updateGuestData(updateGuestDataRequest)
        // The reply arrives through the callback, and both callback paths hide the progress
        // indicator first.
        ApiHelper.enqueueWithRetry(updateGuestCall, object : OnCallbackListener<AddSingleGuestResponse> {
            override fun onResponse(response: AddSingleGuestResponse?) {
                hideProgress()

                // A null reply skips the watchlist branch and falls through to the else case,
                // which shows a snackbar with a null message.
                if (response == null || !response.isWatched) {
                    when {
                        // For 400 or 401, an alert appears only if the reply carries a message.
                        response?.code == 401 || response?.code == 400 -> response.message?.let {
                            showDialogAlert(it, getString(R.string.common_alert))
                        }
                        response?.code == 200 && response.guestData != null -> {
                            response.guestData?.let {
                                val bundle = Bundle()
                                bundle.putString("service_id", scheduleId)
                                // If the server returns a different guest, for example id "B"
                                // while "A" was edited, and also returns a scheduleId, that
                                // schedule replaces the original one and the tip flag is set.
                                if (guestDetailsResponse?.results?.guestId != it.id) {
                                    if (response.scheduleId != null) {
                                        bundle.putString("service_id", response.scheduleId)
                                        bundle.putBoolean("SHOW_EXISTING_SCHEDULING_TIP", true)
                                    }
                                }
                                bundle.putBoolean("IS_EDITED", true)
                                // Residents go to GuestDetailsActivity and other users go to
                                // VisitorsPreauthorizedDetailActivity, both started without
                                // history.
                                if (dataManager.isResident) {
                                    BaseUtil.startActivityWhithoutHistory(applicationContext, GuestDetailsActivity::class.java, bundle)
                                    } else {
                                        BaseUtil.startActivityWhithoutHistory(applicationContext, VisitorsPreauthorizedDetailActivity::class.java, bundle)
                                    }
                                }
                        }
                        else -> displayErrorSnackBar(response?.message)
                    }
                } else {
                    //show dialog only when response.isWatched is true
                    response.message?.let { message ->
                        watchlistAlertDialog?.dismissDialog()
                        // The OK button has an empty handler, so it only closes the dialog; the
                        // cast keeps a reference for the dismissal above.
                        watchlistAlertDialog = alert(message) {
                            positiveButton(resources.getString(R.string.common_ok)) {

                            }
                        }.show() as AlertDialog
                    }
                }
            }

            // Transport or server errors, reported after ApiHelper's retry handling, are shown
            // through displayErrorFromErrorModel.
            override fun onFailure(call: Call<AddSingleGuestResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
