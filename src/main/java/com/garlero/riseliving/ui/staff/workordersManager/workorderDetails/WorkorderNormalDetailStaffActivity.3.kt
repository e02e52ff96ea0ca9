package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.utils.Utils
import javax.inject.Inject
import retrofit2.Call

/**
 * Staff detail screen for a normal work order: loads it from the server, stores it locally and
 * drives the comment thread.
 */
class WorkorderNormalDetailStaffActivity : BaseActivity() {

  @Inject
  lateinit var serverAPI: ServerAPI

  @Inject
  lateinit var workorderNormalDetailsRequest: WorkorderNormalDetailsRequest

  /**
   * Set after the creation alert is shown, so a later reload of the same screen does not show it
   * again.
   */
  var isWOCreationMsgShown = false

  var serviceId: String = ""
  var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
  var propertyId: String = ""
  var comentsController = CommentsController()


  fun initChat(){
    comentsController.initController(findViewById<ProgressBar>(R.id.progress),applicationContext,findViewById<NestedScrollView>(R.id.neested_scroll),intent.getStringExtra("service_id"),supportFragmentManager,contentResolver,findViewById<EditText>(R.id.etComment),findViewById<ImageView>(R.id.ivSend),findViewById<ImageView>(R.id.ivCamera),window,this,findViewById<RecyclerView>(R.id.rvChat),null)
    comentsController.setListener(object : CommentsController.Listener {
      override fun onCommentAdded() {
        findViewById<TextView>(R.id.tvComments).text =
          "${comentsController.commentList.size} ${resources.getString(R.string.common_comment)}${
            Utils.processNumbers(
              comentsController.commentList.size)}"
      }
    })

  }

  /**
   * isRefreshedFromPushNotifications defaults to true, so callers that omit it still mark the
   * result as RESULT_OK.
   */
  fun getDetails(isAddedNewPost: Boolean, isRefreshedFromPushNotifications: Boolean = true) {
    if (isRefreshedFromPushNotifications) {
      setResult(Activity.RESULT_OK)
    }
    workorderNormalDetailsRequest.serviceId = serviceId
    // Only super staff take the property from the intent extra and send it in the request; other
    // staff use the stored property and send none.
    if (dataManager.isSuperStaff == true) {
      intent.getStringExtra("property_id")?.let {
        workorderNormalDetailsRequest.propertyId = it
        propertyId = it
      }
    } else {
      dataManager.propertyId?.let {
        propertyId = it
      }
    }

    val authToken = "Bearer ${dataManager.authToken}"
    val call = serverAPI.getStaffNormalWorkOrderDetails(authToken, workorderNormalDetailsRequest)
    ApiHelper.enqueueWithRetry(call, object :
      OnCallbackListener<WorkorderNormalDetailsResponse> {
      override fun onResponse(response: WorkorderNormalDetailsResponse?) {
        this@WorkorderNormalDetailStaffActivity.mWorkorderNormalDetailsResponse =
          response
        findViewById<ProgressBar>(R.id.progress).gone()
        if (mWorkorderNormalDetailsResponse != null) {
          // A non-200 code in a non-null body is ignored without any error shown; only a null body
          // goes to handleError.
          if (mWorkorderNormalDetailsResponse?.code == 200) {
            // Reset before calculateAmountDue runs, so the total is rebuilt from this response and
            // not added to the previous one.
            amountDue = 0f
            intent.getBooleanExtra("is_add_new_item", false)?.let {
              if (it && !isWOCreationMsgShown) {
                // An approvalStatus of 1 shows the approval-pending message instead of the created
                // message.
                if (mWorkorderNormalDetailsResponse?.serviceData?.approvalStatus == 1) {
                  showDialogAlert(resources.getString(R.string.wo_approval_pending),resources.getString(R.string.common_alert))
                } else {
                  showDialogAlert(resources.getString(R.string.workorder_created_successfully),resources.getString(R.string.common_alert))
                }
                isWOCreationMsgShown = true
              }
            }
            // The response id is copied from serviceData before saving, so the stored record is
            // keyed by the service id.
            mWorkorderNormalDetailsResponse?.serviceData?.id?.let {
              mWorkorderNormalDetailsResponse?.id = it
            }
            dbHelper.saveObjectToDB(mWorkorderNormalDetailsResponse)
            // A notification row is created only when none exists for serviceId; an existing row
            // keeps its stored workOrderStatus.
            if(mRealm.where(NotificationsStaffItem::class.java).equalTo("id",serviceId).findFirst()==null){
              val item = NotificationsStaffItem()
              item.id = mWorkorderNormalDetailsResponse?.serviceData?.id
              item.workOrderStatus = mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus
              dbHelper.saveObjectToDB(item)
            }
            mWorkorderNormalDetailsResponse?.let {
              setWorkorderDetails(it, isAddedNewPost)
            }
            calculateAmountDue()
          }
        }
        else {
          handleError()
        }
        hideProgress()
      }

      override fun onFailure(call: Call<WorkorderNormalDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        hideProgress()
        displayErrorFromErrorModel(errorModel)
        // Hidden here as well as in onResponse, so the spinner stops whether the call succeeds or
        // fails.
        findViewById<ProgressBar>(R.id.progress).gone()
      }
    })
  }


}
