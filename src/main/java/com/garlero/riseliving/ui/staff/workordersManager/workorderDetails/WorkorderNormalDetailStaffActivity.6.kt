package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.widget.RelativeLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderResponse
import com.garlero.riseliving.models.common.workorders.WorkOrderCompleteResponse
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseResponse
import com.garlero.riseliving.models.newApi.common.NewNotificationsStaffItem
import com.garlero.riseliving.models.resident.common.ToEmail
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import retrofit2.Call
import timber.log.Timber
import javax.inject.Inject

class WorkorderNormalDetailStaffActivity : BaseActivity() {

    @Inject
    lateinit var reopenWorkorderRequest: ReopenWorkorderRequest
    @Inject
    lateinit var serverAPI: ServerAPI
    @Inject
    lateinit var workorderEmergencyUpdateRequest: WorkorderEmergencyUpdateCloseRequest

    private var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
    var serviceId: String = ""
    private fun updateCloseWorkorkorder(due: String?, paid: String?, note: String?, closureType: String?) {
        // The injected request object is reused and overwritten field by field, so every field the
        // call depends on must be set here each time.
        workorderEmergencyUpdateRequest.serviceId = serviceId
        try {
            // Both amounts are parsed before anything else is sent, so a bad number leaves the
            // request unsent and no progress indicator shown. An empty or null field becomes null
            // rather than zero, e.g. due "" gives amountDue null while "12.5" gives 12.5f.
            workorderEmergencyUpdateRequest.amountDue = if(!due.isNullOrEmpty())due.toFloat() else null
            workorderEmergencyUpdateRequest.amountPaid = if(!paid.isNullOrEmpty())paid.toFloat() else null
        }catch (e: NumberFormatException){
            // A NumberFormatException from either amount stops the whole update; the other fields
            // set below are left as they were on the shared injected request.
            SnackbarUtil.displaySnackbar(findViewById<RelativeLayout>(R.id.rootView), resources.getString(R.string.text_enter_valid_amount))
            return
        }
        workorderEmergencyUpdateRequest.closureNote = note
        workorderEmergencyUpdateRequest.closureType = closureType
        showProgress()
        val callWorkorderUpdateClose: Call<WorkorderEmergencyUpdateCloseResponse?> = serverAPI.updateCloseWorkOrder(workorderEmergencyUpdateRequest)
        ApiHelper.enqueueWithRetry(callWorkorderUpdateClose,object: OnCallbackListener<WorkorderEmergencyUpdateCloseResponse?>{
            override fun onResponse(result: WorkorderEmergencyUpdateCloseResponse?) {
                hideProgress()
                if (result != null) {
                    if (result.code == 200)
                    {
                        // The details are refetched only after the server answers 200, so the
                        // screen reflects the server state rather than the values just typed.
                        getDetails(false, false)
                        // An "edit" closure shows a fixed local message; any other closure type
                        // shows the server message, and shows nothing if that message is null.
                        if (closureType == "edit")
                        {
                            showDialogAlert(resources.getString(R.string.workorder_details_updated), resources.getString(R.string.common_alert))
                        }
                        else
                        {
                            result.message?.let { msg ->
                                showDialogAlert(msg, resources.getString(R.string.common_alert))
                            }
                        }
                        // RESULT_OK tells the caller that the work order changed and its list may
                        // need reloading.
                        setResult(RESULT_OK)
                        // The cached notification item is looked up by the "service_id" intent
                        // extra, not by serviceId, and its status is set to 3 only when an item of
                        // that type is found.
                        val objNSI = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                        if (objNSI is NewNotificationsStaffItem)
                        {
                            objNSI.workOrderStatus = 3
                            dbHelper.saveObjectToDB(objNSI)
                        }
                    }else {
                        result.message?.let { msg ->
                            showDialogAlert(msg, resources.getString(R.string.common_alert))}
                    }
                } else {
                    handleError()
                }
            }

            override fun onFailure(
                call: Call<WorkorderEmergencyUpdateCloseResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun updateCompleteWorkOrder() {
        showProgress()
        val call: Call<WorkOrderCompleteResponse?> = serverAPI.updateCompleteWorkOrder(
            "Bearer " + dataManager.authToken, serviceId
        )
        ApiHelper.enqueueWithRetry(call,object: OnCallbackListener<WorkOrderCompleteResponse?>{
            override fun onResponse(result: WorkOrderCompleteResponse?) {
                // Every response, including a null one, is handled as success here, so the
                // refresh, success alert and local status 4 follow whenever the call returns.
                getDetails(false, false)
                showDialogAlert(resources.getString(R.string.complete_workorder_success), resources.getString(R.string.common_alert))
                setResult(RESULT_OK)

                //change db value
                val objNSI = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                if (objNSI is NewNotificationsStaffItem) {
                    // Status 4 is written to the cached notification item so the local list agrees
                    // without a server reload.
                    objNSI.workOrderStatus = 4
                    dbHelper.saveObjectToDB(objNSI)
                }
            }

            override fun onFailure(
                call: Call<WorkOrderCompleteResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun sendEmailsAfterCloseWorkorder(){

        // add email to notify

        val mEmail = ArrayList<String>()

        // Entries with a null email are skipped, so the list holds only usable addresses.
        mWorkorderNormalDetailsResponse?.serviceData?.toEmails?.let { emails ->
            for (item: ToEmail in emails) {
                item.email?.let {
                    mEmail.add(it)
                    Timber.d("item.email : $it")
                }
            }
        }

        // Send emails if any

        if (mEmail.isNotEmpty()) {
            // Nothing is sent when there are no addresses or no service number, because the
            // message text needs the number.
            mWorkorderNormalDetailsResponse?.serviceData?.serviceNumber?.let {
                val message = String.format(resources.getString(R.string.closed_workorder_with_id), it)
                CommunicateUtil.sendMultipleMessage(mEmail, message, applicationContext)
            }
        }
    }

    internal fun reopenWorkorkorder() {

        reopenWorkorderRequest.serviceId = serviceId
        // propertyId is set only when one is known; otherwise the request keeps its previous
        // value.
        dataManager.propertyId?.let { reopenWorkorderRequest.propertyId = it }

        showProgress()

        val call: Call<ReopenWorkorderResponse?> = serverAPI.reopenWorkOrder(reopenWorkorderRequest)

        ApiHelper.enqueueWithRetry(call,object: OnCallbackListener<ReopenWorkorderResponse?>{
            override fun onResponse(result: ReopenWorkorderResponse?) {
                result?.let {
                    if (it.code == 200) {
                        getDetails(false, false)
                        showDialogAlert(it.message, resources.getString(R.string.common_alert))
                        setResult(RESULT_OK)

                        //change db value
                        val objNSI = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                        if (objNSI is NewNotificationsStaffItem) {
                            // Status 2 is written to the cached notification item after a
                            // successful reopen.
                            objNSI.workOrderStatus = 2
                            dbHelper.saveObjectToDB(objNSI)
                        }
                    }else {
                        // A failure while showing the server message falls back to the generic
                        // error handler.
                        try {
                            showDialogAlert(result.message, resources.getString(R.string.common_alert))
                        }catch (e:Exception){
                            handleError()
                        }
                    }
                } ?: handleError()
                // Progress is hidden after every response, whatever branch ran above.
                hideProgress()
            }

            override fun onFailure(
                call: Call<ReopenWorkorderResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)

            }
        })
    }

}
