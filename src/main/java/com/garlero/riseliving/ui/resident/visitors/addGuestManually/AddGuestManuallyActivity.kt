/*
 * Screen where a resident enters guest details by hand, optionally pre-filled from intent extras.
 * The first and last name are registered as required fields with the validation helper before
 * initUi wires the buttons. On Next, the required-field check runs first, then the email and phone
 * format checks. The four values are then forwarded to ConfirmGuestDetailsActivity under the same
 * keys this screen reads.
 */
package com.garlero.riseliving.ui.resident.visitors.addGuestManually

import android.os.Bundle
import android.util.Patterns

import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.ValidationOnEmptyFieldsHelper
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.activity_add_visitors.*

import java.util.ArrayList

class AddGuestManuallyActivity : BaseActivity() {

    private var validationFields = ArrayList<ValidationFieldItem>()
    private val validationFieldsHelper = ValidationOnEmptyFieldsHelper()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_visitors)
        // Both fields must be registered before init, which receives this list together with the
        // base activity's compositeDisposable.
        validationFields.add(ValidationFieldItem(false, getString(R.string.common_first_name_required), etFirstName.id))
        validationFields.add(ValidationFieldItem(false, getString(R.string.common_last_name_required), etLastName.id))
        validationFieldsHelper.init(validationFields, compositeDisposable)
        validationFieldsHelper.initRequiredFields(this, null)
        try {
            etFirstName.setText(intent.getStringExtra("first_name"))
            // When both extras are equal the last name is left blank. For example, "Sam"/"Sam"
            // fills only the first name, and two missing extras (both null) are also equal.
            if(intent.getStringExtra("first_name") != intent.getStringExtra("last_name")) {
                val lastName = intent.getStringExtra("last_name")
                if(lastName != null)
                    etLastName.setText(lastName)
            }
            etPhoneNumber.setPhoneNumberText(intent.getStringExtra("phone"))
            etEmailName.setText(intent.getStringExtra("email"))
        }catch (ignored: Exception){}
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAddGuestManually)
    }

    override fun initUi() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvNext.setOnClickListener {
            if (validationFieldsHelper.checkValidation(this)) {
                // Email is optional: an empty field passes, and only non-empty text must match
                // Patterns.EMAIL_ADDRESS.
                if(!Patterns.EMAIL_ADDRESS.matcher(etEmailName.text).matches() && etEmailName.text.toString().isNotEmpty())
                    showDialogAlert(getString(R.string.common_email_validation), getString(R.string.common_alert))
                else if(etPhoneNumber.text.toString().isNotEmpty() && !Utils.isPhoneNumberValid(etPhoneNumber.text.toString()))
                    showDialogAlert(getString(R.string.visitor_phone_validation), getString(R.string.common_alert))
                else{
                    val bundle = Bundle()
                    bundle.putString("first_name", etFirstName.text.toString())
                    bundle.putString("last_name", etLastName.text.toString())
                    bundle.putString("email", etEmailName.text.toString())
                    bundle.putString("phone", etPhoneNumber.text.toString())
                    // Starts from the application context rather than the activity.
                    BaseUtil.startActivity(applicationContext, ConfirmGuestDetailsActivity::class.java, bundle)
                }
            }
        }
        // Any exception from hiding the progress bar is ignored.
        try {
            progressBar.invisible()
        }catch (ignored: Exception){}
    }
}
