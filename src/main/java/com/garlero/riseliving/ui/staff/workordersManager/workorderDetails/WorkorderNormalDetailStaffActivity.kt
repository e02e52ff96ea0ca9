/*
 * Shows one work order to staff and lets them act on it. On each resume it paints the cached Realm
 * copy first, then refreshes from the server through getDetails, saves the response to Realm and
 * binds it with setWorkorderDetails, which toggles rows, status buttons and the
 * tasks/materials/labors pager. Start, complete, close, reopen, approve and decline each call
 * ServerAPI. On success each one calls getDetails again, sets RESULT_OK and writes the new status
 * into a cached notification item. Closing while offline queues a WorkorderOfflineOperation and
 * patches the local copy instead. mWorkorderNormalDetailsResponse is the shared state most
 * handlers read, and CommentsController owns the comment thread.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.App
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.Equipment
import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderResponse
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest
import com.garlero.riseliving.models.common.workorders.WorkOrderCompleteResponse
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseResponse
import com.garlero.riseliving.models.newApi.common.NewNotificationsStaffItem
import com.garlero.riseliving.models.resident.common.ToEmail
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.WorkorderDetailsResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.QuestionAnswerAdapter
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workorderAddEmergency.SubmitEmergencyWorkOrderActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import io.realm.RealmList
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_workorder_normal_detail_staff.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import timber.log.Timber

class WorkorderNormalDetailStaffActivity: BaseActivity() {

    /**
     * Set true for status 2 and 4 and false for status 1 and 3 by setWorkorderDetails; left
     * untouched for any other status.
     */
    private var isOpenedWorkOrder: Boolean = false
    private var isCloseWorkorderDialogShowed = false
    /**
     * Root view of the most recently inflated close or payment dialog. Each showDialogCloseOrder
     * or showDialogUpdatePaymentsDetails call replaces it, and the keyboard listener in initUi
     * looks up its spacer through this reference.
     */
    private var alertDialogCloseWorkorder: View? = null
    /**
     * Stays null until the first setWorkorderDetails call. initViewPagerAdapter builds it once and
     * only refreshes its fragments afterwards. The close and complete handlers and
     * calculateAmountDue find the tasks, materials and labors fragments through it.
     */
    private var viewPagerAdapter: DetailsViewPagerAdapter? = null

    /**
     * Filled from the "service_id" extra in initUi and stays empty if that extra is absent; every
     * request that names the order uses it.
     */
    var serviceId: String = ""
    /**
     * Set from the "property_id" extra in initUi, then overwritten by getDetails from the intent
     * (super staff) or from dataManager (everyone else).
     */
    var propertyId = ""
    var imagesList = ArrayList<Bitmap>()

    /**
     * Latest details, either from the server or an unmanaged copy read from Realm. It is null
     * until one of them arrives, and a null server response sets it back to null.
     */
    var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
    /**
     * getDetails runs on every resume, so this flag keeps the creation alert to one showing per
     * activity instance.
     */
    var isWOCreationMsgShown = false
    /**
     * Copied from serviceData when present, so it stays 0 until the first details load. It picks
     * the branch in setWorkorderDetails and is passed to every pager fragment.
     */
    var workOrderStatus: Int = 0

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var workorderNormalDetailsRequest: WorkorderNormalDetailsRequest

    @Inject
    lateinit var addThreadRequest: AddThreadRequest

    @Inject
    lateinit var workorderEmergencyUpdateRequest: WorkorderEmergencyUpdateCloseRequest

    @Inject
    lateinit var reopenWorkorderRequest: ReopenWorkorderRequest

    @Inject
    lateinit var startWorkorderRequest: StartWorkorderRequest

    var comentsController = CommentsController()
    /**
     * Reset to 0 by getDetails, summed by calculateAmountDue and used to prefill the due field of
     * the close dialog.
     */
    var amountDue = 0f
    /**
     * Copied from serviceData; the value "nwo" switches on the extra rows, the problem row and the
     * edit screen that btnEditWorkorder opens.
     */
    var catSlug = ""

    /**
     * The injected fields are assigned straight from App.appComponent so that every request object
     * exists before any button can send one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workorder_normal_detail_staff)
        serverAPI = App.appComponent.getServerAPI()
        workorderNormalDetailsRequest = App.appComponent.getWorkorderNormalDetailsRequest()
        addThreadRequest = App.appComponent.getAddThreadRequest()
        workorderEmergencyUpdateRequest = App.appComponent.getWorkorderEmergencyUpdateCloseRequest()
        reopenWorkorderRequest = App.appComponent.getReopenWorkorderRequest()
        startWorkorderRequest = App.appComponent.getStartWorkorderRequest()
        // initUi reads the service id that the later loads need, and initChat must run before any
        // details load, because setWorkorderDetails hands the thread to comentsController.
        initUi()
        initChat()
        checkIsFromPush()

    }

    /**
     * With a connection, the cache is painted first with isConnected true, which leaves the
     * progress bar running, and then the server refresh replaces it. Offline, only the cache is
     * shown and the progress bar is hidden there.
     */
    override fun onResume() {
        super.onResume()
        if (checkConnection()) {
            getDetailsFromDb(true)
            // The "is_add_comment" extra becomes isAddedNewPost, which keeps the scroll position
            // and tells the comments controller a new post was added.
            getDetails(intent.getBooleanExtra("is_add_comment", false))
        } else {
            getDetailsFromDb()
        }
        sendFirebaseAnalyticsScreenView(analyticsNames.staffWorkOrdersDetails)

    }

    // Sets up the views of the screen, hides the optional sections, and wires the click and keyboard listeners.
    override fun initUi() {
        // Main content stays invisible until setWorkorderDetails shows it, so a half-filled layout
        // never appears.
        main_cont.invisible()

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Any exception while reading the extras is swallowed, which leaves serviceId and
        // propertyId at their empty defaults.
        try {
            intent.getStringExtra("service_id")?.let { serviceId = it }

            if (intent.hasExtra("property_id")) {
                propertyId = intent.getStringExtra("property_id")!!
            }
        } catch (e: Exception) {}

        // Every optional row and action button starts gone; setWorkorderDetails reveals each one
        // only when its data or the status calls for it.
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

        // Extra information stays folded until "view more" is tapped; orders with catSlug "nwo"
        // also reveal the problem row at that point.
        cont.gone()

        tvViewMoreInfo.setOnClickListener {
            cont.visible()
            tvViewMoreInfo.gone()
            if (catSlug == "nwo") {
                llProblem.visible()
            }
        }

        // Placeholder status text shown until the first details arrive.
        val pendingText = " ${resources.getString(R.string.pending)}"
        tvStatusWorkorder.text = pendingText

        btnStartWorkorder.setOnClickListener {
            showDialogStartWorkorder()
        }

        // When the property enables tasks and page 0 of the pager is a TasksFragment, any task
        // that is not closed blocks the close. For example, tasks [closed, open] make any() true,
        // so an alert shows and the click returns. Otherwise the close dialog opens in add mode
        // (isClosed false).
        btnCloseWorkorder.setOnClickListener {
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
            showDialogCloseOrder(false)
        }

        // Same open-task guard as the close button, but on success it calls the complete endpoint
        // directly, without any dialog.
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

        // The payment report reuses the close dialog in edit mode, prefilled with the stored notes
        // and amounts, and sends closure type "edit".
        btnPaymentReport.setOnClickListener {
            showDialogCloseOrder(true)
        }

        ivEditPayments.setOnClickListener {
            showDialogUpdatePaymentsDetails()
        }

        // Both edit screens start with request code 1026 and add_edit_item true; onActivityResult
        // passes their RESULT_OK up to this screen's caller.
        btnEditWorkorder.setOnClickListener {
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

        // Shows or hides the fakeViewClose spacer inside the current close dialog as the keyboard
        // appears or hides. The safe calls make this a no-op when no dialog has been inflated.
        KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener{
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                if (isVisible) {
                    alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.fakeViewClose)?.visible()
                } else {
                    alertDialogCloseWorkorder?.findViewById<LinearLayout>(R.id.fakeViewClose)?.gone()
                }
            }
        })

        // Approval is delegated to ApproveClickListener, built with this activity.
        btnApproveWO.setOnClickListener {
            ApproveClickListener(this).onClick(it)
        }

        btnDeclineWO.setOnClickListener {
            showDialogDeclineWO()
        }
    }



  /**
   * Hands the progress bar, scroll view, input views, chat list and the "service_id" extra to the
   * comments controller. The listener then rewrites the comment count label each time a comment is
   * added.
   */
  fun initChat(){
    comentsController.initController(findViewById<ProgressBar>(R.id.progress),applicationContext,findViewById<NestedScrollView>(R.id.neested_scroll),intent.getStringExtra("service_id"),supportFragmentManager,contentResolver,findViewById<EditText>(R.id.etComment),findViewById<ImageView>(R.id.ivSend),findViewById<ImageView>(R.id.ivCamera),window,this,findViewById<RecyclerView>(R.id.rvChat),null)
    comentsController.setListener(object : CommentsController.Listener {
      override fun onCommentAdded() {
        // The label is the list size, the comment word, and Utils.processNumbers of the same size
        // appended directly after it.
        findViewById<TextView>(R.id.tvComments).text =
          "${comentsController.commentList.size} ${resources.getString(R.string.common_comment)}${
            Utils.processNumbers(
              comentsController.commentList.size)}"
      }
    })

  }

  /** The order changed (push): its details and comments load again. */
  fun updateWorkOrdersFromNotification() {
    // Uses the default isRefreshedFromPushNotifications true, so the caller also receives
    // RESULT_OK.
    getDetails(true)
  }

  fun getDetails(isAddedNewPost: Boolean, isRefreshedFromPushNotifications: Boolean = true) {
    // Callers that are not push refreshes pass false because they set the result themselves after
    // their own action succeeds.
    if (isRefreshedFromPushNotifications) {
      setResult(Activity.RESULT_OK)
    }
    workorderNormalDetailsRequest.serviceId = serviceId
    // Only super staff send a property id in the request, taken from the intent. Other staff take
    // dataManager.propertyId for local use and leave the request's property id as it was.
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
    // The response arrives through the callback; a null body and a failure take separate paths
    // below.
    ApiHelper.enqueueWithRetry(call, object :
      OnCallbackListener<WorkorderNormalDetailsResponse> {
      override fun onResponse(response: WorkorderNormalDetailsResponse?) {
        // Stored before any check, so a null response also clears the copy this screen held.
        this@WorkorderNormalDetailStaffActivity.mWorkorderNormalDetailsResponse =
          response
        findViewById<ProgressBar>(R.id.progress).gone()
        if (mWorkorderNormalDetailsResponse != null) {
          // A code other than 200 changes nothing except hiding the progress indicators.
          if (mWorkorderNormalDetailsResponse?.code == 200) {
            // Reset before calculateAmountDue adds the billable totals, so totals from earlier
            // refreshes do not pile up.
            amountDue = 0f
            // When the screen was opened for a newly created order, the first successful load
            // shows the approval-pending message if approvalStatus is 1, and the created message
            // otherwise.
            intent.getBooleanExtra("is_add_new_item", false)?.let {
              if (it && !isWOCreationMsgShown) {
                if (mWorkorderNormalDetailsResponse?.serviceData?.approvalStatus == 1) {
                  showDialogAlert(resources.getString(R.string.wo_approval_pending),resources.getString(R.string.common_alert))
                } else {
                  showDialogAlert(resources.getString(R.string.workorder_created_successfully),resources.getString(R.string.common_alert))
                }
                isWOCreationMsgShown = true
              }
            }
            // Copies the service id into the response's own id, so that getDetailsFromDb can find
            // this Realm row by "id" using the "service_id" extra.
            mWorkorderNormalDetailsResponse?.serviceData?.id?.let {
              mWorkorderNormalDetailsResponse?.id = it
            }
            dbHelper.saveObjectToDB(mWorkorderNormalDetailsResponse)
            // A notification item is created only when none exists for serviceId; an existing one
            // is not updated here.
            if(mRealm.where(NotificationsStaffItem::class.java).equalTo("id",serviceId).findFirst()==null){
              val item = NotificationsStaffItem()
              item.id = mWorkorderNormalDetailsResponse?.serviceData?.id
              item.workOrderStatus = mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus
              dbHelper.saveObjectToDB(item)
            }
            // Binding comes before calculateAmountDue because that method reads materials and
            // labors from the fragments that setWorkorderDetails creates or refreshes.
            mWorkorderNormalDetailsResponse?.let {
              setWorkorderDetails(it, isAddedNewPost)
            }
            calculateAmountDue()
          }
        }
        else {
          // A null body counts as an error; hideProgress below still runs.
          handleError()
        }
        hideProgress()
      }

      override fun onFailure(call: Call<WorkorderNormalDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        hideProgress()
        displayErrorFromErrorModel(errorModel)
        findViewById<ProgressBar>(R.id.progress).gone()
      }
    })
  }


    /**
     * Binds one response to every view. It is called after a server load, after a cache load and
     * after an offline close. Most rows are only switched to visible here and rely on initUi
     * having hidden them; the suite, location, entry note, approval buttons and several action
     * buttons are also switched off again.
     */
    @Suppress("KotlinConstantConditions")
    fun setWorkorderDetails(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse, isAddedNewPost: Boolean) {
        // Suite starts hidden on every bind and comes back only when a suite with a non-empty name
        // is present.
        llSuite.gone()
        main_cont.visible()
        toolbar.visible()

        // After a new comment the scroll position is kept so the post stays in view; every other
        // bind jumps to the top.
        if(!isAddedNewPost){
            neested_scroll.scrollTo(0,0)
        }
        ViewUtil.showImagesInViewPager(
            vpImages, indicator, workorderNormalDetailsResponse.serviceData?.images, applicationContext, supportFragmentManager
        )
        tvComments.text = "${workorderNormalDetailsResponse.threadData?.size} ${resources.getString(R.string.common_comment)}"+
                Utils.processNumbers(workorderNormalDetailsResponse.threadData?.size)
        comentsController.setMessageList(workorderNormalDetailsResponse.threadData, isAddedNewPost)
        tvUserName.text = workorderNormalDetailsResponse.serviceData?.usersId?.userDisplayName.toString()
        // Parses the server timestamp pattern and shows it as "EEE MMM d, yyyy" through TimeUtil's
        // timezone conversion.
        tvDate.text = workorderNormalDetailsResponse.serviceData?.created?.let {
            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE MMM d, yyyy", it)
        }
        ViewUtil.loadAvatarImage(workorderNormalDetailsResponse.serviceData?.usersId?.profile_img,
            workorderNormalDetailsResponse.serviceData?.usersId?.symbolName,
            ivAvatar,
            applicationContext,
            progressBarAvatar
        )
        tvWorkorderId.text = " ${workorderNormalDetailsResponse.serviceData?.serviceNumber}"

        // The requested text is hidden when the message is null or empty; nothing in this method
        // shows it again.
        if (workorderNormalDetailsResponse.serviceData?.message.isNullOrEmpty()){
            tvRequested.gone()
        }
        else {
            tvRequested.text = workorderNormalDetailsResponse.serviceData?.message
        }


        tvUser.text = workorderNormalDetailsResponse.serviceData?.usersId?.userDisplayName.toString()
        tvProblem.text = " ${workorderNormalDetailsResponse.serviceData?.problemIdDetail?.problemName}"
        workorderNormalDetailsResponse.serviceData?.description?.let {
            tvDescription.displayExpandableText(it)
        }
        // The location row follows the text: an empty string hides it and any other value shows
        // it. A null location leaves the row as it was.
        workorderNormalDetailsResponse.serviceData?.location?.let {
            tvLocation.text = it
            if (it == ""){
                llLocation.gone()
            }
            else {
                llLocation.visible()
            }
        }
        workorderNormalDetailsResponse.serviceData?.suite?.let {
            if (it.name.isNullOrEmpty()) {
                llSuite.gone()
            } else {
                tvSuite.text = it.name
                llSuite.visible()
            }
        }
        // Any exception while setting the unit number is swallowed, and the previous text stays.
        try {
            tvUnitNumber.text = workorderNormalDetailsResponse.serviceData?.unitsId?.unitNumber
        }catch (e:Exception){
        }
        // Slug and status are overwritten only when present, so values from an earlier bind carry
        // over when the server omits them.
        workorderNormalDetailsResponse.serviceData?.catSlug?.let { catSlug = it}
        workorderNormalDetailsResponse.serviceData?.workOrderStatus?.let { workOrderStatus = it }

        // Orders with catSlug "nwo" show description, entry-permission and estimate rows; the
        // yes/no answers below are filled only for this slug.
        if (catSlug == "nwo"){
            llDescription.visible()
            // set up visibility for nwo workorder
            if (tvDescription.text.isNotEmpty()){
                llDescription.visible()
            }
            if (tvLocation.text.isNotEmpty())
            {
                llLocation.visible()

            }
            llPremEnter.visible()
            llNeedEstimate.visible()
            if ("unitedproperties" == "living"){
                llPet.visible()
            }

            // This is let on a nullable value, not ?.let, so it runs for null too; anything other
            // than true, null included, shows No.
            workorderNormalDetailsResponse.serviceData?.havePet.let {
                if (it == true)
                {
                    tvPet.text = " "+ resources.getString(R.string.common_yes)
                }
                else{
                    tvPet.text = " "+ resources.getString(R.string.common_no)
                }
            }

            workorderNormalDetailsResponse.serviceData?.permissionToEnter.let {
                if (it == true)
                {
                    tvPremEnter.text = " " +resources.getString(R.string.common_yes) }
                else{
                    tvPremEnter.text = " " +resources.getString(R.string.common_no)
                }
            }

            workorderNormalDetailsResponse.serviceData?.estimateNeeded.let {
                if (it == true)
                {
                    tvNeedEstimate.text = " " + resources.getString(R.string.common_yes)
                }
                else{
                    tvNeedEstimate.text = " " + resources.getString(R.string.common_no)
                }
            }
        }


        // Status 1 is pending, 2 in progress, 3 closed and 4 completed, judged by the labels each
        // branch sets. Any other value, such as the initial 0, leaves the buttons untouched.
        when (workOrderStatus) {
            1 -> {
                isOpenedWorkOrder = false
                tvStatus.text = resources.getString(R.string.pending)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.pending)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                // The edit button appears only when a feature with slug "wom" is cached in the
                // local database.
                if (dbHelper.getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
            }
            2 -> {
                isOpenedWorkOrder = true
                llStartedBy.visible()
                llStartedDate.visible()
                // In progress: isCompleteWorkOrderEnabled true shows Complete and hides Close;
                // false or null shows Close instead.
                if (workorderNormalDetailsResponse.serviceData?.propertyData?.isCompleteWorkOrderEnabled != null) {
                    if (workorderNormalDetailsResponse.serviceData?.propertyData?.isCompleteWorkOrderEnabled == true) {
                        btnCompleteWorkorder.visible()
                        btnCloseWorkorder.gone()
                    } else {
                        btnCloseWorkorder.visible()
                        btnCompleteWorkorder.gone()
                    }
                } else {
                    btnCompleteWorkorder.gone()
                    btnCloseWorkorder.visible()
                }
                btnStartWorkorder.gone()
                if (dbHelper.getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
                tvStatus.text = resources.getString(R.string.common_in_progress)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.common_in_progress)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                // The payment report button appears when either showWoAmountFieldsTo or
                // showWoClosingNotesTo equals 2. Statuses 3 and 4 repeat the same check.
                if (dbHelper.getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (dbHelper.getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()}
            }
            // Closed: the edit, close and start buttons are hidden, reopen is shown, and the
            // closing-notes row appears only for a non-empty note.
            3 -> {
                btnEditWorkorder.gone()
                isOpenedWorkOrder = false
                tvStatus.text = resources.getString(R.string.closed)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
                tvStatusWorkorder.text = resources.getString(R.string.closed)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))

                workorderNormalDetailsResponse.serviceData?.closureNote?.let {
                    if (it.isNotEmpty()) {
                        tvClosingNotes.text = " ${workorderNormalDetailsResponse.serviceData?.closureNote}"
                        llClosingNotes.visible()
                    }
                }
                btnCloseWorkorder.gone()
                btnStartWorkorder.gone()
                btnReopenWorkorder.visible()
                if (dbHelper.getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (dbHelper.getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()
                }

                // Rewrites the status label with a leading space, replacing the text set a few
                // lines above.
                tvStatus.text = " ${resources.getString(R.string.closed)}"
            }
            // Completed: both close and reopen are offered, while complete and start are hidden.
            4 -> {
                isOpenedWorkOrder = true
                llStartedBy.visible()
                llStartedDate.visible()
                btnCloseWorkorder.visible()
                btnReopenWorkorder.visible()
                btnCompleteWorkorder.gone()
                btnStartWorkorder.gone()
                if (dbHelper.getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
                tvStatus.text = resources.getString(R.string.common_completed)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
                tvStatusWorkorder.text = resources.getString(R.string.common_completed)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
                if (dbHelper.getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (dbHelper.getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()
                }
            }

        }
        // Shows the closing note for any status, not only closed, whenever it is non-empty; this
        // is plain let, so null is checked inside.
        workorderNormalDetailsResponse.serviceData?.closureNote.let {
            if ((!it.isNullOrEmpty())){
                tvClosingNotes.text = " $it"
                llClosingNotes.visible()
            }
        }

        workorderNormalDetailsResponse.serviceData?.startedBy?.userDisplayName?.let {
            tvStartedBy.text = it
        }
        // Formats the start date as "EEE, MMM d 'at' " followed by TimeUtil's time postfix
        // pattern. A parse error is swallowed and the old text stays.
        try {
            workorderNormalDetailsResponse.serviceData?.startedDate?.let {
                tvStartedDate.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}",it)
            }
        }catch (e:Exception){
        }
        workorderNormalDetailsResponse.serviceData?.reOpenedBy?.userDisplayName?.let {
            tvReopenBy.text = it
        }
        try {
            workorderNormalDetailsResponse.serviceData?.reOpenedDate?.let {
                tvReopenDate.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}",it)
            }
        }catch (e:Exception){
        }
        workorderNormalDetailsResponse.serviceData?.closedBy?.userDisplayName?.let {
            tvClosedBy.text = it
        }
        // The closure note also fills the payment notes field.
        workorderNormalDetailsResponse.serviceData?.closureNote?.let {
            tvPaymentsNotes.text = " $it"
        }

        // Amounts are rounded to two places by MathUtil and shown with " $" after the number.
        workorderNormalDetailsResponse.serviceData?.amountDue?.let {
            val amountDueLocal = MathUtil.roundAndShowDouble(it.toDouble(),2)
            tvAmount_due.text = "$amountDueLocal $"
        }
        workorderNormalDetailsResponse.serviceData?.amountPaid?.let {
            tvAmount_paid.text = "${MathUtil.roundAndShowDouble(it.toDouble(),2)} $"
        }

        // Each row is revealed by whether its text view holds text, which can include text left
        // from an earlier bind.
        if (tvStartedBy.text.isNotEmpty()){
            llStartedBy.visible()
        }
        if (tvStartedDate.text.isNotEmpty()){
            llStartedDate.visible()
        }
        if (tvClosedBy.text.isNotEmpty()){
            llClosedBy.visible()
        }
        // The closed date is formatted and its row shown whenever the details carry a close date.
        if (workorderNormalDetailsResponse.serviceData?.serviceCloseDate != null){
            workorderNormalDetailsResponse.serviceData?.serviceCloseDate?.let {
                tvClosedDate.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}",it)
            }
            llClosedDate.visible()
        }
        if (tvAmount_due.text.isNotEmpty()){
            llAmountDue.visible()
        }
        if (tvAmount_paid.text.isNotEmpty()){
            llAmountPaid.visible()
        }

        if (tvReopenBy.text.isNotEmpty()){
            llReopenBy.visible()
        }
        if (tvReopenDate.text.isNotEmpty()){
            llReopenDate.visible()
        }

        workorderNormalDetailsResponse.serviceData?.approveActionBy?.getUserDisplayName()?.let {
            tvApprovalBy.text = it
        }
        workorderNormalDetailsResponse.serviceData?.approveActionDate?.let {
            tvApprovalDate.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}", it)
        }
        workorderNormalDetailsResponse.serviceData?.woDeclineReason?.let {
            tvDeclineReason.text = it
        }
        showResidentDetail(workorderNormalDetailsResponse)
        // Approval status 1 reads "pending approval" in yellow when the property's
        // approveWorkorderEnable setting is on, and plain "pending" in red when it is off; this
        // branch also overrides tvStatus. Status 2 is approved in green and 3 declined in red.
        try {
            when (workorderNormalDetailsResponse.serviceData?.approvalStatus) {
                1 -> {
                    if (dbHelper.getValidateSettingPropertyData()?.approveWorkorderEnable == true){
                        tvApprovalStatus.text = resources.getString(R.string.pending_approval)
                        tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                        tvStatus.text = resources.getString(R.string.pending_approval)
                        tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                    }
                    else{
                        tvStatus.text = resources.getString(R.string.pending)
                        tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                        tvApprovalStatus.text = resources.getString(R.string.pending)
                        tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    }
                }
                2 -> {
                    tvApprovalStatus.text = resources.getString(R.string.approved)
                    tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
                }
                3 -> {
                    tvApprovalStatus.text = resources.getString(R.string.declined)
                    tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                }
            }
        }
        catch (e:Exception){
        }
            // Approval rows follow the same rule: visible once their text view is non-empty.
            if (tvApprovalStatus.text.isNotEmpty()) {
                llApprovalStatus.visible()
            }
            if (tvApprovalBy.text.isNotEmpty()) {
                llApprovalBy.visible()
            }
            if (tvApprovalDate.text.isNotEmpty()) {
                llApprovalDate.visible()
            }
            if (tvDeclineReason.text.isNotEmpty()) {
                llDeclineReason.visible()
            }
        try{
            if (!workorderNormalDetailsResponse.serviceData?.entryNote.isNullOrEmpty()) {
                llEntryNote.visible()
                tvEntryNote.text = workorderNormalDetailsResponse.serviceData?.entryNote
            } else {
                llEntryNote.gone()
            }
        }
        catch (e:Exception){
        }

        // The pager is built on the first bind; later binds only push new data into its fragments.
        initViewPagerAdapter(workorderNormalDetailsResponse)

        // Equipment category and equipment names come from locally cached objects looked up by id;
        // a row stays hidden when nothing is cached.
        workorderNormalDetailsResponse.serviceData?.equipmentCategoryIdDetail?.id?.let { id ->
            dbHelper.getObjectById(id, EquipmentCategory())?.let {
                tvEquipmentCategory.text = it.name
                llEquipmentCategory.visible()
            }
        }
        workorderNormalDetailsResponse.serviceData?.equipmentIdDetail?.id?.let { id ->
            dbHelper.getObjectById(id, Equipment())?.let {
                tvEquipment.text = it.name
                llEquipment.visible()
            }
        }
        workorderNormalDetailsResponse.serviceData?.issueDetail?.let {
            tvIssue.text = it.issueName
            llIssue.visible()
        }

        workorderNormalDetailsResponse.serviceData?.assignedTo?.let { assignedTo ->
            if(!assignedTo.id.isNullOrEmpty()) {
                tvAssignedTo.text = assignedTo.userDisplayName
                llAssignedTo.visible()
            }
        }
        // Group assignment is written after the user assignment, so when both carry ids the group
        // name with its indicator suffix wins.
        workorderNormalDetailsResponse.serviceData?.assignedToGroup?.let { assignToGroup ->
            if(!assignToGroup.id.isNullOrEmpty()) {
                tvAssignedTo.text = assignToGroup.name + resources.getString(R.string.group_indicator)
                llAssignedTo.visible()
            }
        }

        // Runs after the status switch. For approvalStatus 1 it shows the approve/decline buttons
        // and hides Start when approval is enabled, and the reverse when it is not.
        if (workorderNormalDetailsResponse.serviceData?.approvalStatus == 1) {
            if (dbHelper.getValidateSettingPropertyData()?.approveWorkorderEnable == true) {
                llButtonsApproveWO.visible()
                btnStartWorkorder.gone()
            } else {
                llButtonsApproveWO.gone()
                btnStartWorkorder.visible()
            }
        }

        // show and hide custom work order questions
        workorderNormalDetailsResponse.serviceData?.customWorkOrdersQuestions?.let {
            displayCustomWorkOrderQuestion(it)
        }
    }

    /**
     * Only for resident-facing orders: shows the name and phone of the first notifyIdDetail entry.
     * An empty list throws on get(0); the exception is caught and printed, and the rows stay
     * hidden.
     */
    private fun showResidentDetail(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse) {
        try {
            if (workorderNormalDetailsResponse.serviceData?.residentFacing == true) {
                var phoneNumber: String? = null
                workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.userDisplayName?.let {
                    findViewById<TextView>(R.id.tvResidentName).text = " $it"
                    findViewById<LinearLayout>(R.id.llResidentName).visible()
                }

                phoneNumber = workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.phoneNumber
                if (phoneNumber != null) {
                    workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.phoneNumber?.let {
                        findViewById<TextView>(R.id.tvResidentPhoneNumber).text = " $it"
                        findViewById<LinearLayout>(R.id.llResidentNumber).visible()
                    }
                }

            }

        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tab order is tasks (when added), then materials, then labors, which is why the close and
     * complete handlers check whether page 0 is a TasksFragment.
     */
    private fun initViewPagerAdapter(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse) {

        if (viewPagerAdapter == null) {
            Timber.d("viewPagerAdapter == null")

            viewPagerAdapter = DetailsViewPagerAdapter(supportFragmentManager, applicationContext)

            // Tasks are passed to the fragment as Gson JSON strings, one per task.
            val searlizedList = arrayListOf<String>()
            val gson = Gson()
            workorderNormalDetailsResponse.taskData?.forEach {
                searlizedList.add(gson.toJson(it))
            }

            val havePets = workorderNormalDetailsResponse.serviceData?.havePet == true
            val permissionToEnter = workorderNormalDetailsResponse.serviceData?.permissionToEnter == true
            val isEstimateNeeded = workorderNormalDetailsResponse.serviceData?.estimateNeeded == true

            // True only when taskData exists and holds a task with isClosed exactly false; null
            // taskData gives false.
            val shouldShowTasksTab = workorderNormalDetailsResponse.taskData?.any { task ->
                task.isClosed == false
            } ?: false


            // Unless tasks are enabled for the property, the tasks tab only shows while an open task exists
            if (workorderNormalDetailsResponse.serviceData?.propertyData?.enableTasks != true) {
                if(shouldShowTasksTab) {
                    viewPagerAdapter?.addFragment(TasksFragment.newInstance(
                        searlizedList,
                        havePets,
                        permissionToEnter,
                        isEstimateNeeded,
                        workOrderStatus,
                        serviceId,
                        propertyId
                    ))
                }
            }
            else{
                viewPagerAdapter?.addFragment(TasksFragment.newInstance(
                    searlizedList,
                    havePets,
                    permissionToEnter,
                    isEstimateNeeded,
                    workOrderStatus,
                    serviceId,
                    propertyId
                ))
            }

            // Materials and labors tabs are added only when the "service_id" extra is present;
            // their fragments also receive the current status and property id.
            intent.getStringExtra("service_id")?.let { extraServiceId ->
                viewPagerAdapter?.addFragment(MaterialsFragment.newInstance(
                    workorderNormalDetailsResponse.serviceData?.materials,
                    extraServiceId,
                    workOrderStatus,
                    propertyId
                ))
                viewPagerAdapter?.addFragment(LaborsFragment.newInstance(
                    workorderNormalDetailsResponse.serviceData?.labors,
                    extraServiceId,
                    workOrderStatus,
                    propertyId
                ))
            }


            findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
            // A limit of 3 keeps every tab's fragment alive while paging, so getFragments can
            // still reach materials and labors from any page.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
            findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

            findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))

        }
        else {
            // No tabs are added on refresh. A tasks tab skipped at first build stays absent even
            // if open tasks appear later.
            Timber.d("viewPagerAdapter != null")

            val searlizedList = arrayListOf<String>()
            val gson = Gson()
            workorderNormalDetailsResponse.taskData?.forEach {
                searlizedList.add(gson.toJson(it))
            }

            // Each fragment is updated in place with the new list and status. Errors are
            // swallowed; only the materials error is logged.
            viewPagerAdapter?.getFragments()?.forEach { fragment ->
                when(fragment){
                    is TasksFragment -> {
                        try {
                            fragment.setTasks(searlizedList, workOrderStatus)
                        }catch (ex: Exception){

                        }
                    }
                    is MaterialsFragment -> {
                        try {
                            fragment.updateList(workorderNormalDetailsResponse.serviceData?.materials, workOrderStatus)
                        }catch (ex: Exception){
                            Timber.d("fragment.updateList error ${ex.message}")
                        }
                    }
                    is LaborsFragment -> {
                        try {
                            fragment.updateList(workorderNormalDetailsResponse.serviceData?.labors, workOrderStatus)
                        }catch (ex: Exception){

                        }
                    }
                }
            }

        }
    }

    /**
     * An empty list leaves the question list as the layout defines it. Otherwise it is shown with
     * a fresh QuestionAnswerAdapter, flagged with whether the user is a resident.
     */
    private fun displayCustomWorkOrderQuestion(questionList: RealmList<Questions>) {
        if (questionList.size > 0) {
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.let {
                it.visible()
            }
            val adapter = QuestionAnswerAdapter(context = this, isResident = dataManager.isResident(), data = questionList)
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.layoutManager = WrapContentLinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.adapter = adapter
        }
    }

    /**
     * Starts the order. A non-200 code shows the server message. Success refreshes without
     * re-setting the result inside getDetails, marks the cached NewNotificationsStaffItem as
     * status 2, sets RESULT_OK and may show the rating prompt.
     */
    internal fun startWorkorkorder() {
        startWorkorderRequest.serviceId = serviceId
        showProgress()
        val call = serverAPI.startWorkOrder(startWorkorderRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkorderDetailsResponse> {
            override fun onResponse(response: WorkorderDetailsResponse?) {
                if (response != null) {
                    if (response.code != 200) {
                        try {
                            // If showing the server message throws, the generic error handler runs
                            // instead.
                            showDialogAlert(response.message, resources.getString(R.string.common_alert))
                        }
                        catch (ex: Exception) {
                            handleError()
                        }
                    }
                    else{
                        getDetails(isAddedNewPost = false, isRefreshedFromPushNotifications = false)
                        val notificationItem = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                        notificationItem?.let {
                            it.workOrderStatus = 2
                            dbHelper.saveObjectToDB(it)
                        }
                        setResult(RESULT_OK)
                        AppRater.checkForShowRateDialog(this@WorkorderNormalDetailStaffActivity)
                    }
                }
                else {
                    handleError()
                }
                hideProgress()
            }

            override fun onFailure(call: Call<WorkorderDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

        })
    }

    /**
     * Blank amounts become null and numeric strings become floats: "12.5" gives 12.5f. A
     * non-numeric value such as "abc" shows a snackbar and returns before the progress bar appears
     * or any request is sent.
     */
    private fun updateCloseWorkorkorder(due: String?, paid: String?, note: String?, closureType: String?) {
        workorderEmergencyUpdateRequest.serviceId = serviceId
        try {
            workorderEmergencyUpdateRequest.amountDue = if(!due.isNullOrEmpty())due.toFloat() else null
            workorderEmergencyUpdateRequest.amountPaid = if(!paid.isNullOrEmpty())paid.toFloat() else null
        }catch (e: NumberFormatException){
            SnackbarUtil.displaySnackbar(findViewById<RelativeLayout>(R.id.rootView), resources.getString(R.string.text_enter_valid_amount))
            return
        }
        workorderEmergencyUpdateRequest.closureNote = note
        workorderEmergencyUpdateRequest.closureType = closureType
        showProgress()
        // Uses the shared injected request object; all five fields are written above on every
        // call, so no value leaks from a previous close.
        val callWorkorderUpdateClose: Call<WorkorderEmergencyUpdateCloseResponse> = serverAPI.updateCloseWorkOrder(workorderEmergencyUpdateRequest)
        ApiHelper.enqueueWithRetry(callWorkorderUpdateClose,object: OnCallbackListener<WorkorderEmergencyUpdateCloseResponse>{
            override fun onResponse(result: WorkorderEmergencyUpdateCloseResponse?) {
                hideProgress()
                if (result != null) {
                    if (result.code == 200)
                    {
                        getDetails(false, false)
                        // "edit" shows the details-updated alert. "add" shows the server's
                        // message, and if that equals the closed text, showDialogAlert later sends
                        // the notification e-mails.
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
                        setResult(RESULT_OK)
                        // The cached notification item is marked status 3 after any successful
                        // call, the "edit" closure type included.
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
                call: Call<WorkorderEmergencyUpdateCloseResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Sends only the bearer token and serviceId; the open-task check happens in the button handler
     * before this call. On success the progress bar stays until the getDetails callback hides it.
     */
    private fun updateCompleteWorkOrder() {
        showProgress()
        val call: Call<WorkOrderCompleteResponse> = serverAPI.updateCompleteWorkOrder(
            "Bearer " + dataManager.authToken, serviceId
        )
        ApiHelper.enqueueWithRetry(call,object: OnCallbackListener<WorkOrderCompleteResponse>{
            override fun onResponse(result: WorkOrderCompleteResponse?) {
                // A null body is handled as an error (a rejection arrives through onFailure); any
                // other response is success, followed by the refresh, success alert and local status 4.
                if (result == null) {
                    hideProgress()
                    handleError()
                    return
                }
                getDetails(false, false)
                showDialogAlert(resources.getString(R.string.complete_workorder_success), resources.getString(R.string.common_alert))
                setResult(RESULT_OK)

                //change db value
                val objNSI = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                if (objNSI is NewNotificationsStaffItem) {
                    // Locally the order becomes status 4, matching the completed branch in
                    // setWorkorderDetails.
                    objNSI.workOrderStatus = 4
                    dbHelper.saveObjectToDB(objNSI)
                }
            }

            override fun onFailure(
                call: Call<WorkOrderCompleteResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Collects every non-null address from the order's toEmails. When there is at least one and a
     * service number exists, it formats the closed message with that number and passes both to
     * CommunicateUtil.sendMultipleMessage. showDialogAlert is the only caller.
     */
    private fun sendEmailsAfterCloseWorkorder(){

        // add email to notify

        val mEmail = ArrayList<String>()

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
            mWorkorderNormalDetailsResponse?.serviceData?.serviceNumber?.let {
                val message = String.format(resources.getString(R.string.closed_workorder_with_id), it)
                CommunicateUtil.sendMultipleMessage(mEmail, message, applicationContext)
            }
        }
    }

    /**
     * Reopens the order, sending the property id only when dataManager has one. Success refreshes,
     * shows the server message, sets RESULT_OK and puts the cached status back to 2.
     */
    internal fun reopenWorkorkorder() {

        reopenWorkorderRequest.serviceId = serviceId
        dataManager.propertyId?.let { reopenWorkorderRequest.propertyId = it }

        showProgress()

        val call: Call<ReopenWorkorderResponse> = serverAPI.reopenWorkOrder(reopenWorkorderRequest)

        ApiHelper.enqueueWithRetry(call,object: OnCallbackListener<ReopenWorkorderResponse>{
            override fun onResponse(result: ReopenWorkorderResponse?) {
                result?.let {
                    if (it.code == 200) {
                        getDetails(false, false)
                        showDialogAlert(it.message, resources.getString(R.string.common_alert))
                        setResult(RESULT_OK)

                        //change db value
                        val objNSI = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem())
                        if (objNSI is NewNotificationsStaffItem) {
                            objNSI.workOrderStatus = 2
                            dbHelper.saveObjectToDB(objNSI)
                        }
                    }else {
                        try {
                            showDialogAlert(result.message, resources.getString(R.string.common_alert))
                        }catch (e:Exception){
                            handleError()
                        }
                    }
                } ?: handleError()
                hideProgress()
            }

            override fun onFailure(
                call: Call<ReopenWorkorderResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)

            }
        })
    }


    /**
     * With neither setting equal to 2, no dialog is shown and the order closes at once with due
     * "0", paid "0", an empty note and type "add". Otherwise the dialog shows only the fields
     * whose setting equals 2.
     */
    private fun showDialogCloseOrder(isClosed: Boolean) {
        val prop = dbHelper.validateSettingPropertyData
        if ((prop?.showWoAmountFieldsTo == 2) || (prop?.showWoClosingNotesTo == 2)) {

            val alertDialog: AlertDialog
            val alertDialogBuilder = AlertDialog.Builder(this)
            val layoutInflater = layoutInflater
            alertDialogCloseWorkorder = layoutInflater.inflate(R.layout.dialog_close_order, nullParent)
            alertDialogBuilder.setView(alertDialogCloseWorkorder)
            alertDialog = alertDialogBuilder.create()

            // prop is non-null here, since a null prop would have failed both == 2 checks above.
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
            // Due is prefilled with the billable total from calculateAmountDue; in edit mode the
            // stored server amounts overwrite it below.
            alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.setText(MathUtil.roundToDigit(amountDue))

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

            alertDialogCloseWorkorder?.findViewById<Button>(R.id.cancel_confirm)?.setOnClickListener(CloseOrderDismissListener(alertDialog))

            alertDialogCloseWorkorder?.findViewById<Button>(R.id.save_confirm)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    // When the amount fields are shown, both must be non-empty and not a lone ".";
                    // when notes are shown, they must be non-empty. Example: amounts shown with
                    // due "." fails and shows the field validator alert; a notes-only setting with
                    // notes "done" passes.
                    if (!((prop.showWoAmountFieldsTo == 2 )&&(alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString().isEmpty() || alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString().isEmpty() ||
                                    alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString().equals(".", ignoreCase = true) || alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString().equals(".", ignoreCase = true))) &&
                            !((prop.showWoClosingNotesTo == 2 )&& alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etNotes)?.text.toString().isEmpty())){

                        alertDialog.dismiss()
                        hideKeyboard()

                        val due = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_due)?.text.toString()
                        val paid = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etAmount_paid)?.text.toString()
                        val note = alertDialogCloseWorkorder?.findViewById<EditText>(R.id.etNotes)?.text

                        // An existing closure (payment report) is sent as "edit", a first closure
                        // as "add".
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

    /**
     * Online, this goes straight to the server. Offline, it queues a close operation, marks the
     * held copy closed with amounts, note, the current user's names and the current time, saves it
     * to Realm, re-binds it and shows the closed alert.
     */
    private fun closeWOWithAddType(due: String?, paid: String?, note: String?, closureType: String) {
        if (checkConnection()) {
            updateCloseWorkorkorder(due, paid, note, closureType)
        } else {
            // Offline: queue the operation and update the local copy
            writeWorkorderOperationToDB(TYPE_CLOSE_WORKORDER, due = due, paid = paid, note = note, closureType = closureType)
            mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus = 3
            // A non-numeric amount shows a snackbar and returns before the copy is saved or
            // re-bound.
            try {
                mWorkorderNormalDetailsResponse?.serviceData?.amountDue = if(!due.isNullOrEmpty()) due!!.toFloat() else null
                mWorkorderNormalDetailsResponse?.serviceData?.amountPaid = if (!paid.isNullOrEmpty()) paid!!.toFloat() else null
            }
            catch (errorInConvertingValue: NumberFormatException) {
                SnackbarUtil.displaySnackbar(findViewById<RelativeLayout>(R.id.rootView), resources.getString(R.string.text_enter_valid_amount))
                return
            }

            mWorkorderNormalDetailsResponse?.serviceData?.closureNote = note
            mWorkorderNormalDetailsResponse?.serviceData?.closedBy = ClosedBy()
            dataManager.firstName?.let {
                mWorkorderNormalDetailsResponse?.serviceData?.closedBy?.firstname  = it
            }
            dataManager.lastName?.let {
                mWorkorderNormalDetailsResponse?.serviceData?.closedBy?.lastname = it
            }
            // The close time is the device's current time in the server's format, so the
            // closed-date row appears at once.
            mWorkorderNormalDetailsResponse?.serviceData?.serviceCloseDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
            dbHelper.saveObjectToDB(mWorkorderNormalDetailsResponse)
            mWorkorderNormalDetailsResponse?.let { setWorkorderDetails(it, false) }
            // This exact text matches the check in showDialogAlert, so the close e-mails go out
            // two seconds later, offline as well.
            showDialogAlert(resources.getString(R.string.closed_workorder), resources.getString(R.string.common_alert))
        }
    }

    private fun showDialogReopenOrder() {
        val message = resources.getString(R.string.reopen_workorder_confirmation)
        alert(message, null, ReopenOrderAlertBuilder(this)).show()
    }

    private fun showDialogStartWorkorder() {
        // The plain question shows when the current user is the assignee or belongs to the
        // assigned group's user list; anyone else gets the warning version. Both confirm through
        // StartWorkorderAlertBuilder.
        val message = when (mWorkorderNormalDetailsResponse?.serviceData?.assignedTo?.id == dataManager.userId) {
            true -> resources.getString(R.string.start_workorder_ask)
            else -> {
                when (mWorkorderNormalDetailsResponse?.serviceData?.assignedToGroup?.associatedUsersList?.contains(dataManager.userId) == true) {
                    true -> resources.getString(R.string.start_workorder_ask)
                    else -> resources.getString(R.string.start_workorder_warning_ask)
                }
            }
        }
        alert(message, null, StartWorkorderAlertBuilder(this)).show()
    }


    /**
     * Same layout as the close dialog, but with no prefill, no field hiding and no validation;
     * saving always sends closure type "edit", and blank amounts become null.
     */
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

    /**
     * Adds the totalCost of every billable material, and of every labor whose labor rate is
     * billable, to amountDue, then rounds the sum. Example: billable 10.5 and 4.25, a non-billable
     * 3 and billable labor 20 give 34.75. A missing fragment makes its cast throw, which skips
     * that part.
     */
    fun calculateAmountDue() {
        try {
            val materialsFragment: MaterialsFragment =
                viewPagerAdapter?.getFragments()?.firstOrNull { it is MaterialsFragment } as MaterialsFragment
            materialsFragment.let {
                it.materials.forEach { material ->
                    if (material.isBillable == true) {
                        amountDue += material.totalCost
                    }
                }
            }
        } catch (e: Exception) {
        }

        try {
            val laborsFragment: LaborsFragment = (viewPagerAdapter?.getFragments()?.firstOrNull { it is LaborsFragment }) as LaborsFragment
            laborsFragment.let {
                it.labors.forEach { labor ->
                    if (labor?.laborRateId?.isBillable == true) {
                        labor.totalCost?.let { amountDue += it }
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Rounding goes through MathUtil.roundToDigit and back to Float, so the dialog prefill
        // gets the same rounded value.
        amountDue = MathUtil.roundToDigit(amountDue).toFloat()
    }

    private fun getDetailsFromDb(isConnected: Boolean = false) {
        // The cached response is found by the same id that getDetails copied from serviceData.
        val mResult: WorkorderNormalDetailsResponse? = mRealm.where(
            WorkorderNormalDetailsResponse::class.java
        ).equalTo("id", intent.getStringExtra("service_id")).findFirst()
        if (mResult != null) {
            // copyFromRealm returns an unmanaged copy, so later edits such as the offline close
            // can change it outside a Realm transaction.
            mWorkorderNormalDetailsResponse = mRealm.copyFromRealm(mResult)
        }
        mWorkorderNormalDetailsResponse?.let {
            setWorkorderDetails(it, false)
        } ?: run {
            // With no cached details at all, only the header is filled from the cached
            // notification item.
            setQuickInfo()
        }
        // When a server load follows, its callback hides the progress bar instead.
        if (!isConnected)
            findViewById<ProgressBar>(R.id.progress).gone()
    }

    /**
     * The title is not used; the text shows as a snackbar. Two seconds later, if the text matches
     * the closed message case-insensitively in the app locale, the close e-mails are sent.
     */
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

    /**
     * Queues an offline operation with parsed amounts, type, the current time and the "service_id"
     * extra, written in one Realm transaction. A non-numeric amount throws before the transaction
     * starts, so nothing is written and only a log line remains.
     */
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
            operation.closureType = closureType.orEmpty()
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

    /**
     * Decline sends whatever reason was typed, an empty one included, with isApprove false.
     */
    private fun showDialogDeclineWO() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_decline_wo, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener(DeclineWODismissListener(alertDialog))
        dialogView.findViewById<Button>(R.id.btnSave).setOnClickListener {
            alertDialog.dismiss()
            hideKeyboard()
            approveDeclineWO(isApprove = false, dialogView.findViewById<EditText>(R.id.etReason).text.toString())
        }
        alertDialog.show()
    }

    /**
     * Sends the approval decision with property, user, service id and optional decline reason. A
     * 200 reply hides the approve/decline buttons, shows Start, refreshes the details and updates
     * the cached notification status.
     */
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
                    if (response == null) {
                        handleError()
                        return
                    }
                    // A non-200 code shows the server message and stops there, leaving the buttons
                    // as they were.
                    if (response.code != 200) {
                        showDialogAlert(response.message, resources.getString(R.string.common_alert))
                        return
                    }
                    findViewById<LinearLayout>(R.id.llButtonsApproveWO).gone()
                    findViewById<Button>(R.id.btnStartWorkorder).visible()

                    getDetails(false, false)
                    val notification = mRealm.where(NotificationsStaffItem::class.java)
                        .equalTo("id", serviceId).findFirst()
                    // The managed notification item is copied out of Realm, changed and saved
                    // back: approval takes the status the response carries, and a decline writes
                    // 3.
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

    /**
     * An edit screen returning RESULT_OK for request 1026 is passed on to this screen's caller.
     * Every result also reaches the comments controller, for example a picked or captured image.
     */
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
        // Permission results go to the comments controller, which is what requests them for camera
        // and attachments.
        comentsController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Fallback header built from the cached notification item: toolbar, author name with avatar,
     * and the created date through TimeUtil.getDateFromLists. Nothing changes when no item is
     * cached.
     */
    private fun setQuickInfo() {
        dbHelper.getObjectById(
            intent.getStringExtra("service_id"),
            NotificationsStaffItem()
        ).let { notificationsStaffItem ->
            notificationsStaffItem?.let {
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


    /**
     * The task detail replaces whatever is in the container and is added to the back stack.
     */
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

    /**
     * The add/edit task fragment is added on top without the back stack, so onBackPressed removes
     * it by hand.
     */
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
        // While the task container is visible, Back closes the top fragment instead of the screen.
        val isFragmentContainerVisible = findViewById<FragmentContainerView>(R.id.fragmentContainer).isVisible()
        if (isFragmentContainerVisible) {
            supportFragmentManager.fragments.let { it ->
                val fragment = it.last()
                when (fragment) {
                    is TaskDetailFragment -> {
                        // Closing a task detail clears and hides the whole container.
                        findViewById<FragmentContainerView>(R.id.fragmentContainer).removeAllViews()
                        findViewById<FragmentContainerView>(R.id.fragmentContainer).gone()
                        supportFragmentManager.beginTransaction()
                            .remove(fragment).commit()
                    }
                    is AddEditTaskFragment -> {
                        // Closing an edit form removes only its view, leaving the container
                        // visible for the detail underneath; closing a new-task form hides the
                        // container.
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
                    else -> {}
                }
            }
        } else {
            // A screen opened for a newly created order always returns RESULT_OK so the caller
            // refreshes; otherwise the result already set, if any, is kept.
            if (intent.getBooleanExtra("is_add_new_item", false)) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                finish()
            }
        }
    }

    companion object {
        /**
         * Stored as operationType in WorkorderOfflineOperation when a close is queued offline.
         */
        const val TYPE_CLOSE_WORKORDER: Int = 2
    }
}
