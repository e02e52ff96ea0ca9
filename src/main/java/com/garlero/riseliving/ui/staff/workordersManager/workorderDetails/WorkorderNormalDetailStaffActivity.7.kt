package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import timber.log.Timber

class WorkorderNormalDetailStaffActivity : BaseActivity() {

    private var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
    var amountDue: Float = 0f
        private set

    private var alertDialogCloseWorkorder: View? = null

    private fun showDialogCloseOrder(isClosed: Boolean) {
        val prop = dbHelper.validateSettingPropertyData
        // The dialog appears only if amount fields or closing notes are shown (setting value 2).
        // Otherwise the work order closes at once with "0" due, "0" paid and an empty note.
        if ((prop?.showWoAmountFieldsTo == 2) || (prop?.showWoClosingNotesTo == 2)) {

            val alertDialog: AlertDialog
            val alertDialogBuilder = AlertDialog.Builder(this)
            val layoutInflater = layoutInflater
            alertDialogCloseWorkorder = layoutInflater.inflate(R.layout.dialog_close_order, nullParent)
            alertDialogBuilder.setView(alertDialogCloseWorkorder)
            alertDialog = alertDialogBuilder.create()

            if (prop.showWoClosingNotesTo == 2)
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.notesLayout)?.visible()
            else
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.notesLayout)?.gone()

            if (prop.showWoAmountFieldsTo == 2){
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.paidLayout)?.visible()
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.dueLayout)?.visible()
            }else{
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.paidLayout)?.gone()
                alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.dueLayout)?.gone()
            }
            // Prefills the due field from the activity's amountDue. When editing a closed order,
            // the stored amountDue set below overrides it.
            alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.setText(MathUtil.roundToDigit(amountDue))

            // Only an already closed order prefills its saved note and amounts. An empty saved
            // note leaves the notes field untouched.
            if (isClosed) {
                mWorkorderNormalDetailsResponse?.serviceData?.closureNote?.let {
                    if (it.isNotEmpty()) {
                        alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etNotes)?.setText(it)
                    }
                }
                mWorkorderNormalDetailsResponse?.serviceData?.amountPaid?.let {
                    alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.setText(MathUtil.roundToDigit(it))
                }

                mWorkorderNormalDetailsResponse?.serviceData?.amountDue?.let {
                    alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.setText(MathUtil.roundToDigit(it))
                }
            }

            alertDialogCloseWorkorder?.findViewById<Button>(R.id.cancel_confirm)?.setOnClickListener { alertDialog.dismiss() }

            alertDialogCloseWorkorder?.findViewById<Button>(R.id.save_confirm)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    // Saving requires non-empty due and paid amounts, neither being just ".", only
                    // when amount fields are shown, and non-empty notes only when notes are shown.
                    // Any failure shows the generic field-validator alert and keeps the dialog
                    // open.
                    if (!((prop.showWoAmountFieldsTo == 2 )&&(alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString().isEmpty() || alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString().isEmpty() ||
                                    alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString().equals(".", ignoreCase = true) || alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString().equals(".", ignoreCase = true))) &&
                            !((prop.showWoClosingNotesTo == 2 )&& alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etNotes)?.text.toString().isEmpty())){

                        alertDialog.dismiss()
                        hideKeyboard()

                        // Read before the dialog's views are released. With hidden fields these
                        // strings may be empty, and the offline path then stores null amounts.
                        val due = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString()
                        val paid = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString()
                        val note = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etNotes)?.text

                        // "edit" is used when the order was already closed, so the closure values
                        // are replaced instead of added.
                        closeWOWithAddType(due, paid, note.toString(), if (isClosed) "edit" else "add")

                    }else{
                        val errorMsg = this@WorkorderNormalDetailStaffActivity.resources.getString(R.string.common_field_validator)
                        val alertMsg = this@WorkorderNormalDetailStaffActivity.resources.getString(R.string.common_alert)
                        this@WorkorderNormalDetailStaffActivity.showDialogAlert(errorMsg, alertMsg)
                    }
                }
            })

            alertDialog.show()
            Timber.d(" alertDialog.show() ")


        } else {
            closeWOWithAddType("0", "0", "", "add")
        }
    }

    private fun closeWOWithAddType(due: String?, paid: String?, note: String?, closureType: String) {
        if (checkConnection()) {
            updateCloseWorkorkorder(due, paid, note, closureType)
        } else {
            // Offline: queue the operation and update the local copy
            writeWorkorderOperationToDB(TYPE_CLOSE_WORKORDER, due = due, paid = paid, note = note, closureType = closureType)
            mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus = 3
            try {
                // An empty or null amount is stored as null, not zero. Text that cannot be parsed
                // shows a snackbar and returns before the note, closer and close date are written,
                // but after the operation has been queued and the status set to 3.
                mWorkorderNormalDetailsResponse?.serviceData?.amountDue = if(!due.isNullOrEmpty()) due!!.toFloat() else null
                mWorkorderNormalDetailsResponse?.serviceData?.amountPaid = if (!paid.isNullOrEmpty()) paid!!.toFloat() else null
            }
            catch (errorInConvertingValue: NumberFormatException) {
                SnackbarUtil.displaySnackbar(findViewById<RelativeLayout>(R.id.rootView), resources.getString(R.string.text_enter_valid_amount))
                return
            }

            mWorkorderNormalDetailsResponse?.serviceData?.closureNote = note
            // A fresh ClosedBy replaces any earlier closer. A missing first or last name leaves
            // that field at its default.
            mWorkorderNormalDetailsResponse?.serviceData?.closedBy = ClosedBy()
            dataManager.firstName?.let {
                mWorkorderNormalDetailsResponse?.serviceData?.closedBy?.firstname  = it
            }
            dataManager.lastName?.let {
                mWorkorderNormalDetailsResponse?.serviceData?.closedBy?.lastname = it
            }
            mWorkorderNormalDetailsResponse?.serviceData?.serviceCloseDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
            // The local copy is saved before the screen is redrawn, so the offline close survives
            // leaving the screen.
            dbHelper.saveObjectToDB(mWorkorderNormalDetailsResponse)
            mWorkorderNormalDetailsResponse?.let { setWorkorderDetails(it, false) }
            showDialogAlert(resources.getString(R.string.closed_workorder), resources.getString(R.string.common_alert))
        }
    }

    private fun showDialogReopenOrder() {
        val message = resources.getString(R.string.reopen_workorder_confirmation)
        alert(message) {
            yesButton { reopenWorkorder() }
            noButton { }
        }.show()
    }

    private fun showDialogStartWorkorder() {
        // Assignment to this user, directly or through the group's user list, gets the plain
        // prompt. Anyone else gets the warning prompt. A null group or list counts as not
        // assigned.
        val message = when (mWorkorderNormalDetailsResponse?.serviceData?.assignedTo?.id == dataManager.userId) {
            true -> resources.getString(R.string.start_workorder_ask)
            else -> {
                when (mWorkorderNormalDetailsResponse?.serviceData?.assignedToGroup?.associatedUsersList?.contains(dataManager.userId) == true) {
                    true -> resources.getString(R.string.start_workorder_ask)
                    else -> resources.getString(R.string.start_workorder_warning_ask)
                }
            }
        }
        alert(message) {
            yesButton { startWorkorder() }
            noButton { }
        }.show()
    }

    companion object {
        /**
         * Operation type written with a queued offline close.
         */
        const val TYPE_CLOSE_WORKORDER: Int = 2
    }
}
