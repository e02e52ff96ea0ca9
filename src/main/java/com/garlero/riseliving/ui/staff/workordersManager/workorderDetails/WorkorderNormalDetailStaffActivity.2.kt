package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.staff.workorderAddEmergency.SubmitEmergencyWorkOrderActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.activity_workorder_normal_detail_staff.*
import org.jetbrains.anko.startActivityForResult

class WorkorderNormalDetailStaffActivity : BaseActivity() {

    private var propertyId: String = ""
    private var serviceId: String = ""
    var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
    private var viewPagerAdapter: DetailsViewPagerAdapter? = null

    private var alertDialogCloseWorkorder: View? = null

    // Sets up the views of the screen, hides the optional sections, and wires the click and keyboard listeners.
    override fun initUi() {
        // The content stays invisible rather than gone, keeping its space in the layout.
        main_cont.invisible()

        ivBack.setOnClickListener {
            onBackPressed()
        }

        try {
            // A missing service_id leaves serviceId as the empty string rather than null.
            intent.getStringExtra("service_id")?.let { serviceId = it }

            if (intent.hasExtra("property_id")) {
                // The exception is swallowed below, so a failure here leaves propertyId empty and
                // the screen continues.
                propertyId = intent.getStringExtra("property_id")!!
            }
        } catch (e: Exception) {}

        // Every optional row and button starts hidden so that only sections the loaded details
        // call for are shown.
        llStartedBy.gone()
        llStartedDate.gone()
        btnCloseWorkorder.gone()
        btnReopenWorkorder.gone()
        btnPaymentReport.gone()
        llClosedBy.gone()
        llClosedDate.gone()
        llAmountDue.gone()
        llAmountPaid.gone()
        llClosingNotes.gone()
        llReopenBy.gone()
        llReopenDate.gone()
        rlPaymentDetails.gone()
        tvPaymentsDetails.gone()
        llEntryNote.gone()
        llAssignedTo.gone()
        llDescription.gone()
        llLocation.gone()
        llProblem.gone()
        llPet.gone()
        llPremEnter.gone()
        llNeedEstimate.gone()
        llEquipmentCategory.gone()
        llEquipment.gone()
        llIssue.gone()
        llApprovalStatus.gone()
        llApprovalBy.gone()
        llApprovalDate.gone()
        llButtonsApproveWO.gone()
        llDeclineReason.gone()

        (tvAmountPaid as TextView).text = Utils.getStringLabelWithColon(this, R.string.amount_paid)
        (tvAmountDue as TextView).text = Utils.getStringLabelWithColon(this, R.string.amount_due)
        (tvPaymentsNotesLabel as TextView).text = Utils.getStringLabelWithColon(this, R.string.payment_notes)

        cont.gone()

        // The extra section is revealed once and its link hidden, so it cannot be toggled back;
        // the problem row appears only for the nwo category.
        tvViewMoreInfo.setOnClickListener {
            cont.visible()
            tvViewMoreInfo.gone()
            if (catSlug == "nwo") {
                llProblem.visible()
            }
        }

        // The leading space separates the status text from the label before it.
        val pendingText = " ${resources.getString(R.string.pending)}"
        tvStatusWorkorder.text = pendingText

        btnStartWorkorder.setOnClickListener {
            showDialogStartWorkorder()
        }

        // Closing is refused while the first page holds any task not closed; with tasks disabled,
        // or no TasksFragment at page 0, the dialog opens directly.
        btnCloseWorkorder.setOnClickListener {
            val isTasksEnable = mWorkorderNormalDetailsResponse?.serviceData?.propertyData?.enableTasks ?: false
            if (isTasksEnable) {
                // The type check comes before the cast, so the cast below cannot fail; if page 0
                // is some other fragment, the pending-task check is skipped.
                val isTasksFragmentExists = viewPagerAdapter?.getFragment(0) is TasksFragment

                if (isTasksFragmentExists) {
                    val fragment = (viewPagerAdapter?.getFragment(0) as TasksFragment)
                    val tasks = fragment.getTasks()
                    val isHavingPendingTasks = tasks.any { !it.isClosed }
                    if (isHavingPendingTasks) {
                        showDialogAlert(resources.getString(R.string.workorder_has_non_close_tasks),
                                resources.getString(R.string.common_alert))
                        return@setOnClickListener
                    }
                }
            }
            showDialogCloseOrder()
        }

        // Completion follows the same pending-task rule as closing; only the final call differs.
        btnCompleteWorkorder.setOnClickListener {
            val isTasksEnable = mWorkorderNormalDetailsResponse?.serviceData?.propertyData?.enableTasks ?: false
            if (isTasksEnable) {
                val isTasksFragmentExists = viewPagerAdapter?.getFragment(0) is TasksFragment

                if (isTasksFragmentExists) {
                    val fragment = (viewPagerAdapter?.getFragment(0) as TasksFragment)
                    val tasks = fragment.getTasks()
                    val isHavingPendingTasks = tasks.any { !it.isClosed }
                    if (isHavingPendingTasks) {
                        showDialogAlert(resources.getString(R.string.workorder_has_non_close_tasks),
                                resources.getString(R.string.common_alert))
                        return@setOnClickListener
                    }
                }
            }
            updateCompleteWorkOrder()
        }

        btnReopenWorkorder.setOnClickListener {
            showDialogReopenOrder()
        }

        btnPaymentReport.setOnClickListener {
            showDialogCloseOrder(true)
        }

        ivEditPayments.setOnClickListener {
            showDialogUpdatePaymentsDetails()
        }

        btnEditWorkorder.setOnClickListener {
            // Both editors get the same request code 1026 and the same extras, read again from the
            // intent instead of the parsed fields, so the result handler cannot tell which editor
            // returned.
            if (catSlug == "nwo") {
                startActivityForResult<AddWorkorderActivity>(1026,
                        "service_id" to intent.getStringExtra("service_id"),
                        "property_id" to intent.getStringExtra("property_id"),
                        "add_edit_item" to true)
            } else {
                startActivityForResult<SubmitEmergencyWorkOrderActivity>(1026,
                        "service_id" to intent.getStringExtra("service_id"),
                        "property_id" to intent.getStringExtra("property_id"),
                        "add_edit_item" to true)
            }
        }

        // The spacer inside the close dialog follows the soft keyboard; before that dialog exists
        // the safe calls do nothing.
        KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener{
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                if (isVisible) {
                    alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.fakeViewClose)?.visible()
                } else {
                    alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.fakeViewClose)?.gone()
                }
            }
        })

        btnApproveWO.setOnClickListener {
            approveWorkOrder()
        }

        btnDeclineWO.setOnClickListener {
            showDialogDeclineWO()
        }
    }


    /**
     * Back always finishes with result code 2000 and an empty intent, whatever was changed on this
     * screen.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(2000, intent)
        finish()
    }
}
