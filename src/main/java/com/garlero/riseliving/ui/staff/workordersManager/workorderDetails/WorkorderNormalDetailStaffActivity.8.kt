package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.staff.WorkorderDetailsResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import retrofit2.Call
import timber.log.Timber

class WorkorderNormalDetailStaffActivity : BaseActivity() {

    private var alertDialogCloseWorkorder: View? = null

    private var amountDue: Float = 0.0f
    private var viewPagerAdapter: DetailsViewPagerAdapter? = null
    private var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null

    var workOrderStatus: Int = 0

    var serviceId: String = ""
    var propertyId: String? = ""

    private var comentsController = CommentsController()

    private fun showDialogUpdatePaymentsDetails() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_close_order, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialogCloseWorkorder = dialogView
        dialogView.findViewById<Button>(R.id.cancel_confirm).setOnClickListener {
            hideKeyboard()
            alertDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.save_confirm).setOnClickListener {
            alertDialog.dismiss()
            hideKeyboard()
            updateCloseWorkorkorder(
                dialogView.findViewById<EditText>(R.id.etAmount_due).text.toString(),
                dialogView.findViewById<EditText>(R.id.etAmount_paid).text.toString(),
                dialogView.findViewById<EditText>(R.id.etNotes).text.toString(),
                "edit"
            )
        }
        alertDialog.show()
    }

    fun calculateAmountDue() {
        try {
            val f0: MaterialsFragment =
                viewPagerAdapter?.getFragment(1) as MaterialsFragment
            f0.let {
                it.getMaterials().forEach { material ->
                    if (material.isBillable == true) {
                        amountDue += material.totalCost
                    }
                }
            }
        } catch (e: Exception) {
        }

        try {
            val f0: LaborsFragment = (viewPagerAdapter?.getFragment(2)) as LaborsFragment
            f0.let {
                it.getLabors().forEach { labor ->
                    if (labor?.laborRateId?.isBillable == true) {
                        labor.totalCost?.let { amountDue += it }
                    }
                }
            }
        } catch (e: Exception) {
        }

        amountDue = MathUtil.roundToDigit(amountDue).toFloat()
    }

    private fun getDetailsFromDb(isConnected: Boolean = false) {
        val mResult: WorkorderNormalDetailsResponse? = mRealm.where(
            WorkorderNormalDetailsResponse::class.java
        ).equalTo("id", intent.getStringExtra("service_id")).findFirst()
        if (mResult != null) {
            mWorkorderNormalDetailsResponse = mRealm.copyFromRealm(mResult)
        }
        mWorkorderNormalDetailsResponse?.let {
            setWorkorderDetails(it, false)
        } ?: run {
            setQuickInfo()
        }
        if (!isConnected)
            findViewById<ProgressBar>(R.id.progress).gone()
    }

    override fun showDialogAlert(alertText: String?, title: String) {
        hideKeyboard()
        try {
            SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), alertText)
            // Once the snackbar has been shown, a "closed" message triggers the follow-up e-mails
            Handler().postDelayed({
                if (alertText?.toLowerCase(LocaleHelper.getAppLocale()) ==
                    resources.getString(R.string.closed_workorder).toLowerCase(LocaleHelper.getAppLocale())
                ) {
                    sendEmailsAfterCloseWorkorder()
                }
            }, 2000L)
        } catch (e: Exception) {
        }
    }

    internal fun writeWorkorderOperationToDB(
        type: Int,
        due: String?,
        paid: String?,
        note: String?,
        closureType: String?
    ) {
        try {
            val operation = WorkorderOfflineOperation()
            operation.amountDue = if (due != null && due.isNotEmpty()) due.toFloat() else null
            operation.amountPaid = if (paid != null && paid.isNotEmpty()) paid.toFloat() else null
            operation.notes = note
            operation.closureType = closureType
            operation.operationType = type
            operation.timeMs = System.currentTimeMillis()
            intent.getStringExtra("service_id")?.let { extraServiceId ->
                operation.serviceId = extraServiceId
            }
            mRealm.beginTransaction()
            mRealm.copyToRealm(operation)
            mRealm.commitTransaction()
        } catch (e: Exception) {
            Timber.d("Exception " + e.message)
        }
    }

    private fun showDialogDeclineWO() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_decline_wo, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btnSave).setOnClickListener {
            alertDialog.dismiss()
            hideKeyboard()
            approveDeclineWO(isApprove = false, dialogView.findViewById<EditText>(R.id.etReason).text.toString())
        }
        alertDialog.show()
    }

    internal fun approveDeclineWO(isApprove: Boolean, woDeclineReason: String?) {
        val callApproveWO = App.appComponent.getServerAPI().workOrderApprovalAction(
            ApprovalActionRequest().apply {
                propertyId = this@WorkorderNormalDetailStaffActivity.propertyId
                userId = dataManager.userId
                serviceId = intent.getStringExtra("service_id")
                approved = isApprove
                this.woDeclineReason = woDeclineReason
            }
        )
        showProgress()
        ApiHelper.enqueueWithRetry(
            callApproveWO,
            object : OnCallbackListener<WorkorderDetailsResponse> {

                override fun onResponse(response: WorkorderDetailsResponse?) {
                    hideProgress()
                    findViewById<LinearLayout>(R.id.llButtonsApproveWO).gone()
                    findViewById<Button>(R.id.btnStartWorkorder).visible()

                    getDetails(false, false)
                    val notification = mRealm.where(NotificationsStaffItem::class.java)
                        .equalTo("id", serviceId).findFirst()
                    notification?.let { mRealm.copyFromRealm(it) }?.let { notificationResponse ->
                        notificationResponse.workOrderStatus = if (isApprove) {
                            response?.serviceData?.workOrderStatus
                        } else {
                            3
                        }

                        dbHelper.saveObjectToDB(notificationResponse)
                    }
                }

                override fun onFailure(
                    call: Call<WorkorderDetailsResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    handleError()
                    hideProgress()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
        comentsController.activityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        comentsController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private fun setQuickInfo() {
        dbHelper.getObjectById(
            intent.getStringExtra("service_id"),
            NotificationsStaffItem()
        ).let { notificationsStaffItem ->
            (notificationsStaffItem as? NotificationsStaffItem)?.let {
                findViewById<View>(R.id.toolbar).visible()
                it.usersId?.userDisplayName?.let { userDisplayName ->
                    findViewById<TextView>(R.id.tvUserName).text = userDisplayName
                    ViewUtil.loadAvatarImage(
                        it.usersId?.profile_img,
                        it.usersId?.symbolName,
                        findViewById<CircularImageView>(R.id.ivAvatar),
                        this,
                        findViewById<ProgressBar>(R.id.progressBarAvatar)
                    )
                }
                findViewById<TextView>(R.id.tvDate).text =
                    it.created?.let { created -> TimeUtil.getDateFromLists(created) }
            }
        }
    }


    fun openTaskDetailFragment(serviceId: String) {
        findViewById<FragmentContainerView>(R.id.fragmentContainer).visible()
        supportFragmentManager.beginTransaction()
            .replace(
                com.garlero.unitedproperties.R.id.fragmentContainer,
                TaskDetailFragment.newInstance(Bundle().apply {
                    putString("service_id", serviceId)
                    putString("property_id", propertyId)
                }), "TaskDetailFragment"
            )
            .addToBackStack(null)
            .commit()
    }

    fun openAddTaskFragment(serviceId: String = this.serviceId, isEdit: Boolean = false) {
        findViewById<FragmentContainerView>(R.id.fragmentContainer).visible()
        supportFragmentManager.beginTransaction()
            .add(
                com.garlero.unitedproperties.R.id.fragmentContainer,
                AddEditTaskFragment.newInstance(Bundle().apply {
                    putString("service_id", serviceId)
                    putString("property_id", propertyId)
                    putBoolean("isEdit", isEdit)
                }), "AddTaskFragment"
            )
            .commit()
    }

    override fun onBackPressed() {
        val isFragmentContainerVisible = findViewById<FragmentContainerView>(R.id.fragmentContainer).isVisible()
        if (isFragmentContainerVisible) {
            supportFragmentManager.fragments.let { it ->
                val fragment = it.last()
                when (fragment) {
                    is TaskDetailFragment -> {
                        findViewById<FragmentContainerView>(R.id.fragmentContainer).removeAllViews()
                        findViewById<FragmentContainerView>(R.id.fragmentContainer).gone()
                        supportFragmentManager.beginTransaction()
                            .remove(fragment).commit()
                    }
                    is AddEditTaskFragment -> {
                        if (fragment.arguments?.getBoolean("isEdit") == true) {
                            fragment.view?.let {
                                findViewById<FragmentContainerView>(R.id.fragmentContainer).removeView(it)
                            }
                        } else {
                            findViewById<FragmentContainerView>(R.id.fragmentContainer).gone()
                        }
                        supportFragmentManager.beginTransaction()
                            .remove(fragment).commit()
                    }
                }
            }
        } else {
            if (intent.getBooleanExtra("is_add_new_item", false)) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                finish()
            }
        }
    }
}
