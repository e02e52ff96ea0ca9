/*
 * Shows a dialog for editing one guest from a bulk guest list, prefilled from the public fields
 * the caller sets before showing it. onStart copies those fields into the inputs, so they must be
 * set first. Confirm runs isGuestDetailsValid, then compares the inputs with the stored values. If
 * nothing changed, the dialog closes and reports an unedited result. Otherwise updateGuestInfo
 * sends an UpdateGuestDataRequest through ApiHelper's retry helper, and the outcome goes to the
 * Listener.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.models.resident.visitors.UpdateGuestDataRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil

import kotlinx.android.synthetic.main.edit_valid_guest_fragment.*

import org.jetbrains.anko.alert

import retrofit2.Call

class EditValidGuestFragment : BaseDialogFragment() {

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var guestId: String? = null
    var position: Int = 0
    var isValidGuestEdit: Boolean = true
    var residentId : String? = null
    /**
     * These ids are copied into the request's existingBulkIds on every update call.
     */
    var existingGuestIdsList :ArrayList<String> = ArrayList()

    var mListener: Listener? = null
    companion object {
        const val TAG = "editValidGuestFragment"
    }

    /**
     * Listener interface for communication with parent
     */
    interface Listener {
        /**
         * isEdited is false with null schedule id and guest data when the inputs match the stored
         * values. It is true, with the server's scheduleId and guestData, only when the update
         * response has code 200.
         */
        fun onClickConfirm(isEdited: Boolean, scheduleId: String?, guestData: AddSingleGuestResponse.GuestData?)
        /**
         * Receives the server message for a non-200 response when the guest is not flagged as
         * watched. The message may be null.
         */
        fun onGuestUpdateError(errorMessage:String?)
        /**
         * Used instead of onGuestUpdateError when a non-200 response has isWatched set to true.
         */
        fun onVisitorWatchListError(errorMessage:String?)
    }

    fun setListener(listener: Listener){
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_valid_guest_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivBack.setOnClickListener {
               dismiss()
        }

        tvConfirm.setOnClickListener {
            if (isGuestDetailsValid()) {
                val inputPhoneNumber = BaseUtil.getPhoneNumberFormattedString(etPhoneNumber.getText()?.toString())
                // The stored phone is reformatted with the same helper as the input, so both sides
                // are compared in one format. This overwrites the phone field.
                phone = BaseUtil.getPhoneNumberFormattedString(phone)

                // Both sides are trimmed, so extra spaces alone do not count as an edit. If all
                // four values match, no request is sent.
                if (firstName?.trim() == etFirstName.getText()?.toString()?.trim() && lastName?.trim() == etLastName.getText()?.toString()?.trim() &&
                        email?.trim() == etEmailName.getText()?.toString()?.trim() && phone?.trim() == inputPhoneNumber?.trim()){
                    // The dialog is dismissed before the listener is told, matching the order used
                    // after a successful update.
                    dismiss()
                    mListener?.onClickConfirm(false,null,null)
                }else
                    updateGuestInfo()
            }
        }
    }

    fun setGuestsResidentId(residentId: String?){
        this.residentId = residentId

    }

    fun showDialogAlert(alertText: String, title: String) {
        // The dialog is built even when the fragment is detached. It is shown only while isAdded
        // holds.
        val alertDialog = activity!!.alert(alertText, title) {
            positiveButton(R.string.common_ok) { dialog -> dialog.dismiss() }
        }

        if (isAdded) {
            alertDialog.show()
        }
    }

    override fun onStart() {
        super.onStart()
        // A null email becomes an empty string so that an untouched empty email field compares
        // equal at confirm time instead of triggering an update.
        if(email.isNullOrEmpty()){
            email = ""
        }
        etFirstName.setText(firstName)
        etLastName.setText(lastName)
        etPhoneNumber.setPhoneNumberText(phone)
        etEmailName.setText(email)
    }

    private fun isGuestDetailsValid(): Boolean {
        // Checks run in order and stop at the first failure, so only one alert appears. First and
        // last name are required. Email and phone are checked only when non-empty, so leaving them
        // blank passes.
        when {
            etFirstName.text?.trim().isNullOrEmpty() -> {

                val errorMsg = context?.resources?.getString(R.string.common_firstname_validation).toString()
                val alertTitle = context?.resources?.getString(R.string.common_alert).toString()

                showDialogAlert(errorMsg, alertTitle)
                return false
            }
            etLastName.text?.trim().isNullOrEmpty() -> {

                val errorMsg = context?.resources?.getString(R.string.common_lastname_validation).toString()
                val alertTitle = context?.resources?.getString(R.string.common_alert).toString()

                showDialogAlert(errorMsg, alertTitle)
                return false
            }
            (etEmailName.text.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(etEmailName.text.toString().trim()).matches()) -> {
                val errorMsg = context?.resources?.getString(R.string.common_email_validation).toString()
                val alertTitle = context?.resources?.getString(R.string.common_alert).toString()

                showDialogAlert(errorMsg, alertTitle)
                return false
            }
            etPhoneNumber.text.toString().isNotEmpty() && !Utils.isPhoneNumberValid(etPhoneNumber.text.toString()) -> {

                val errorMsg = context?.resources?.getString(R.string.visitor_phone_validation).toString()
                val alertTitle = context?.resources?.getString(R.string.common_alert).toString()

                showDialogAlert(errorMsg, alertTitle)

                return false
            }
        }
        return true
    }


    private fun updateGuestInfo() {
        // The progress indicator stays visible until either callback hides it.
        showProgress()
        context?.let {
            hideKeyboard(it, etFirstName)
        }
        val serverAPI: ServerResidentAPI = App.appResidentComponent.getServerResidentAPI()

        // The request is built from the current input text rather than the stored fields. The
        // three flags are always sent with the same fixed values.
        val request = UpdateGuestDataRequest().apply {
            propertyId = dataManager.getPropertyId()
            residentId = this@EditValidGuestFragment.residentId
            guestId = this@EditValidGuestFragment.guestId
            firstname = etFirstName.getText()?.toString()
            lastname = etLastName.getText()?.toString()
            email = etEmailName.getText()?.toString()
            phoneNo = BaseUtil.getPhoneNumberFormattedString(etPhoneNumber.getText().toString())
            isEditedOnce = false
            isForced =  true
            updateConfirm = true
            // Clearing first makes the request's list hold exactly existingGuestIdsList, with no
            // leftover entries.
            existingBulkIds.clear()
            existingBulkIds.addAll(existingGuestIdsList)
        }

        val call = serverAPI.updateGuestData(request)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddSingleGuestResponse> {
            override fun onResponse(response: AddSingleGuestResponse?) {
                // Any server response closes the dialog. The code and isWatched then decide which
                // listener method runs.
                hideProgress()
                dismiss()
                //for success
                if (response?.code == 200) {
                    mListener?.onClickConfirm(true,response.scheduleId,response.guestData)                } else {
                    if (response?.isWatched == true)
                        mListener?.onVisitorWatchListError(response.message)
                    else
                        mListener?.onGuestUpdateError(response?.message)
                }
            }

            // On failure the dialog stays open with its inputs intact, so the user can confirm
            // again. A snackbar anchored to the first-name field appears only when the error model
            // carries a message.
            override fun onFailure(call: Call<AddSingleGuestResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                //For error
                errorModel?.msg?.let {
                    SnackbarUtil.displaySnackbarLongTime(etFirstName, it)
                }
            }
        })
    }
}
