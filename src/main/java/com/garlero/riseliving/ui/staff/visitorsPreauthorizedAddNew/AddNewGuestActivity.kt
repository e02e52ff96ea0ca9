/*
 * Collects a visitor's first name, last name, email and phone, checks them when Next is tapped,
 * and hands them to ConfirmGuestDetailsActivity. The unit and resident extras this screen was
 * launched with are passed on unchanged, so it depends on its caller supplying them.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.activity_add_visitors.*
import org.jetbrains.anko.startActivity

class AddNewGuestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_visitors)

        ////from previous screen//////////
        intent.getStringExtra("resident_id")
        initUi()
    }

    override fun onResume() {
        super.onResume()

        // Sent in onResume rather than onCreate, so each return to the screen logs a view.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddNewVisitor)
    }

    override fun initUi() {

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // The checks run in order and stop at the first failure: first name, then last name, then
        // phone. Phone is optional, so an empty phone goes straight on, while a non-empty one must
        // pass Utils.isPhoneNumberValid. Email is never checked.
        tvNext.setOnClickListener {
            if (etFirstName.text.toString().isEmpty()) {
                showDialogAlert(resources.getString(R.string.common_first_name_required), getString(R.string.common_alert))
            } else if (etLastName.text.toString().isEmpty()) {
                showDialogAlert(resources.getString(R.string.common_last_name_required), getString(R.string.common_alert))
            } else if (etPhoneNumber.text.toString().isNotEmpty()) {
                if (!Utils.isPhoneNumberValid(etPhoneNumber.text.toString())) {
                    showDialogAlert(resources.getString(R.string.visitor_phone_validation), resources.getString(R.string.common_alert))
                } else {
                    guestConfirmationDetail()
                }
            } else {
                guestConfirmationDetail()
            }
        }

        try {
            progressBar.invisible()
        } catch (e: Exception) {
        }
    }

    private fun guestConfirmationDetail() {
        // getStringExtra returns null for any extra the caller did not set, and such nulls are
        // forwarded as they are.
        startActivity<ConfirmGuestDetailsActivity>(
            "first_name" to etFirstName.text.toString(),
            "last_name" to etLastName.text.toString(),
            "email" to etEmailName.text.toString(),
            "phone" to etPhoneNumber.text.toString(),
            "unit_id_extra" to intent.getStringExtra("unit_id_extra"),
            "unit_number_extra" to intent.getStringExtra("unit_number_extra"),
            "resident_id" to intent.getStringExtra("resident_id")
        )
    }
}
