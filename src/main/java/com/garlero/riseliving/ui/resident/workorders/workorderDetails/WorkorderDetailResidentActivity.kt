/*
 * Shows one work order to a resident and lets them rate it, answer a cost estimate and approve or
 * decline the order. onCreate builds the screen with every optional row hidden and shows quick
 * info from a cached notification. onContentLoadStart then fetches the details by the service_id
 * extra, setDetails fills the views, and the view-more link later reveals only the rows that got
 * text. Each action posts through ApiHelper.enqueueWithRetry; the estimate and approval actions
 * reload the details on success. workorderStatus, workorderType, rating and the tasks list carry
 * state between these steps.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.TaskDatum
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.staff.WorkorderDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_workorders_details_resident.*
import kotlinx.android.synthetic.main.dialog_decline_wo.view.*

const val SERVICE_ID = "service_id"

/**
 * These keys are the same strings this activity reads as literals, such as "service_id" and
 * "is_add_comment", so changing a constant here alone would not change those reads.
 */
const val PROPERTY_ID = "property_id"

const val IS_ADD_COMMENT = "is_add_comment"

@Suppress("DEPRECATION")
class WorkorderDetailResidentActivity : BaseActivity(), View.OnClickListener {

    /**
     * onCreate assigns both injected fields from App.appResidentComponent before any request is
     * made, so the screen does not rely on an injector filling them.
     */
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    @Inject
    lateinit var serviceDetailsRequest: ServiceDetailsRequest

    /**
     * Cached list item for this service, found by the service_id extra and used only by
     * setQuickInfo to fill the header before the network details arrive.
     */
    private var notificationsResidentItem: NotificationsResidentItem? = null
    private var tasksAdapter: TaskAdapter? = null
    /**
     * Last work order status from the server. The view-more click shows the rating row only when
     * it is 3 (closed).
     */
    private var workorderStatus: Int = 0
    /**
     * Backing list shared with tasksAdapter. setTasks clears and refills it in place and notifies
     * the adapter, so the reference must stay the same for the adapter to see changes.
     */
    val tasks: ArrayList<ResultTasks> = ArrayList()
    private var isReopened: Boolean = false
    /**
     * Category slug from the details. With "ewo", view more leaves only the unit, status and order
     * ID rows visible. It stays "nwo" until a response with a slug arrives.
     */
    private var workorderType: String = "nwo"

    var comentsController: CommentsController = CommentsController()
    /**
     * Star value from the last click, 1 to 5. addRating reads this field rather than taking a
     * parameter, so onClick sets it before the call.
     */
    private var rating: Int = 0
    /**
     * Sent as tasksId with each estimate approval or decline.
     */
    private var estimateTaskId:String=""

    /**
     * The order of steps matters: the layout must be set before initUi touches the synthetic
     * views, and the API fields must be set before any request, including the one
     * onContentLoadStart starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workorders_details_resident)
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        serviceDetailsRequest = App.appResidentComponent.getServiceDetailsRequest()
        initUi()
        setListener()

        // Any exception here is swallowed, so a missing extra or cache entry just leaves the
        // header for getDetails to fill.
        try {
            val serviceId = intent.getStringExtra("service_id")
            notificationsResidentItem = dbHelper.getObjectById(serviceId, NotificationsResidentItem())
            setQuickInfo()
        } catch (e: Exception) {
        }

        // Starts the network load when online; offline it only hides the progress bar.
        onContentLoadStart()
        checkIsFromPush()
    }

    /**
     * Every star uses this activity as its listener, and onClick tells the stars apart by view
     * identity.
     */
    private fun setListener(){
        ivRatingStarOne.setOnClickListener(this)
        ivRatingStarTwo.setOnClickListener(this)
        ivRatingStarThree.setOnClickListener(this)
        ivRatingStarFour.setOnClickListener(this)
        ivRatingStarFive.setOnClickListener(this)
    }

    /**
     * A star click sets rating to that star's position, redraws the stars and sends the value at
     * once. For example, the third star gives rating 3, with stars one to three filled and four
     * and five empty.
     */
    override fun onClick(view: View?) {
        if (view == ivRatingStarOne) {
            rating = 1
            setRating(rating)
            addRating()
        } else if (view == ivRatingStarTwo) {
            rating = 2
            setRating(rating)
            addRating()
        } else if (view == ivRatingStarThree) {
            rating = 3
            setRating(rating)
            addRating()
        } else if (view == ivRatingStarFour) {
            rating = 4
            setRating(rating)
            addRating()
        } else if (view == ivRatingStarFive) {
            rating = 5
            setRating(rating)
            addRating()
        }
    }

    /**
     * Logs a screen view on every return to the foreground, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentWorkOrderDetails)
    }

    /**
     * Hides every optional row so nothing shows before data arrives. setDetails later fills the
     * texts, and the view-more click decides which rows appear.
     */
    override fun initUi() {
        toolbar.invisible()
        neestedScroll.invisible()
        llProblem.gone()
        llLocation.gone()
        llPets.gone()
        llPermition.gone()
        llEstimate.gone()
        llStartedBy.gone()
        llStartedDate.gone()
        llAmountDue.gone()
        llAmountPaid.gone()
        clUnitNumber.gone()
        llDescription.gone()
        llStatus.gone()
        llEntryNote.gone()
        llClosedBy.gone()
        llClosedDate.gone()
        llReopenBy.gone()
        llReopenDate.gone()
        llButtons.gone()
        llButtonsApproveWO.gone()
        rlEstimate.gone()
        tvServiceRaiting.gone()
        llServiceRaiting.gone()
        llApprovalStatus.gone()
        llApprovalBy.gone()
        llApprovalDate.gone()
        llAssignedTo.gone()
        llEquipmentCategory.gone()
        llEquipment.gone()
        llIssue.gone()

        // Reveals a detail row only where setDetails left text in its TextView, so a field missing
        // from the response keeps its row hidden. The approval status row also needs
        // approveWorkorderEnable, and the amount rows need showAmountDueAndPaidDetails, both from
        // the property settings.
        tvViewMoreInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (tvApprovalStatus.text.toString().isNotEmpty()) {
                    if (dbHelper.validateSettingPropertyData?.approveWorkorderEnable == true) {
                        llApprovalStatus.visible()
                    }
                }
                if (tvApprovalBy.text.toString().isNotEmpty()) {
                    llApprovalBy.visible()
                }
                if (tvApprovalDate.text.toString().isNotEmpty()) {
                    llApprovalDate.visible()
                }
                if (tvStartedBy.text.toString().isNotEmpty()) {
                    llStartedBy.visible()
                }
                if (tvStartedDate.text.toString().isNotEmpty()) {
                    llStartedDate.visible()
                }
                if (tvClosedBy.text.toString().isNotEmpty()) {
                    llClosedBy.visible()
                }
                if (tvClosedDate.text.toString().isNotEmpty()) {
                    llClosedDate.visible()
                }
                if (tvAmountDue.text.toString().isNotEmpty()) {
                    if (dbHelper.validateSettingPropertyData?.showAmountDueAndPaidDetails == true) {
                        llAmountDue.visible()
                    }
                }
                if (tvAmountPaid.text.toString().isNotEmpty()) {
                    if (dbHelper.validateSettingPropertyData?.showAmountDueAndPaidDetails == true) {
                        llAmountPaid.visible()
                    }
                }
                if (tvReopenBy.text.toString().isNotEmpty()) {
                    llReopenBy.visible()
                }
                if (tvReopenDate.text.toString().isNotEmpty()) {
                    llReopenDate.visible()
                }
                if (tvAssignedTo.text.toString().isNotEmpty()) {
                    llAssignedTo.visible()
                }
                if (tvEquipmentCategory.text.toString().isNotEmpty()) {
                    llEquipmentCategory.visible()
                }
                if (tvEquipment.text.toString().isNotEmpty()) {
                    llEquipment.visible()
                }
                if (tvIssue.text.toString().isNotEmpty()) {
                    llIssue.visible()
                }
                if (tvLocation.text.toString().isNotEmpty()) {
                    llLocation.visible()
                }
                // Status 3 shows the rating row here. setWorkOrderStatus also shows it directly
                // when details load with status 3.
                if (workorderStatus == 3) {
                    tvServiceRaiting.visible()
                    llServiceRaiting.visible()
                }

                tvViewMoreInfo.gone()
                llWororderId.visible()
                // The pets row is shown only in the living build flavor.
                if (BuildConfig.FLAVOR == "living") {
                    llPets.visible()
                }
                llPermition.visible()
                llEstimate.visible()
                clUnitNumber.visible()
                llProblem.visible()
                llDescription.visible()
                llStatus.visible()
                llEquipmentCategory.gone()
                llEquipment.gone()
                llIssue.gone()

                if (tvEntryNote.text.toString().isNotEmpty()) {
                    llEntryNote.visible()
                }
                // For "ewo" orders the reveals above are undone, and only the unit number, status
                // and order ID rows remain visible.
                if (workorderType == "ewo") {
                    llLocation.gone()
                    llPets.gone()
                    llPermition.gone()
                    llEstimate.gone()
                    llStartedBy.gone()
                    llStartedDate.gone()
                    llAmountDue.gone()
                    llAmountPaid.gone()
                    llDescription.gone()
                    llEntryNote.gone()
                    llProblem.gone()
                    llClosedBy.gone()
                    llClosedDate.gone()
                    llReopenBy.gone()
                    llReopenDate.gone()
                    tvViewMoreInfo.gone()

                    clUnitNumber.visible()
                    llStatus.visible()
                    llWororderId.visible()
                }
            }
        })

        // The estimate buttons send accepted 1 (approve) or 2 (decline) through approveEstimate.
        btnApprove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                approveEstimate(true)
            }
        })
        btnDecline.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                approveEstimate(false)
            }
        })
        // Approving the order goes through a confirmation alert first. Declining opens a dialog
        // that asks for a reason.
        btnApproveWO.setOnClickListener(ApproveClickListener(this))

        btnDeclineWO.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showDialogDeclineWO()
            }
        })
        // The adapter is set up here, before onContentLoadStart, so setTasks has an adapter to
        // notify when the details arrive.
        initAdapterTasks()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        initChat()
        tvPermissionLabel.text = Utils.getStringWithQuestionMark(this, R.string.common_permission_to_enter)
    }


    /**
     * Hands the comment views, the window and the service_id extra to CommentsController, which
     * handles listing and posting comments. The listener refreshes the count label after each
     * added comment, using the controller's own list rather than the last server response.
     */
    fun initChat() {
        comentsController.initController(
            progressBar,
            applicationContext,
            neestedScroll,
            intent.getStringExtra("service_id"),
            supportFragmentManager,
            contentResolver,
            etComment,
            ivSend,
            ivCamera,
            window,
            this,
            rvChat,
            null
        )
        comentsController.setListener(object : CommentsController.Listener {
            override fun onCommentAdded() {
                tvComments.text = "${comentsController.commentList.size} ${resources.getString(R.string.common_comment)}${Utils.processNumbers(comentsController.commentList.size)}"
            }

        })
    }

    /** The order changed (push): its details and comments load again. */
    fun updateWorkOrders() {
        getDetails(true)
    }

    /**
     * Reloads the details for the service_id extra; without that extra no request is made.
     * isAddedNewPost is passed unchanged to CommentsController.setMessageList along with the
     * thread data.
     */
    fun getDetails(isAddedNewPost: Boolean) {
        progressBar.visible()
        val serviceId = intent.getStringExtra("service_id")
        if (serviceId != null) {
            BaseServerDataHelper.getServiceDetails(applicationContext, serviceId, this, object : BaseServerDataHelper.ListenerServiceDetails {
                override fun onServiceDetailsLoadFinish(response: ServiceDetailsResponse?) {
                    //handle success
                    neestedScroll.visible()
                    toolbar.visible()
                    onContentLoadEnd()
                    // When the property has approval turned off, a status 0 order is shown as
                    // pending (1) with approvalStatus 0, so neither "pending approval" nor the
                    // approve buttons appear. Only this local response is changed. A null setting
                    // is not false, so the order is left as is.
                    if (response?.serviceData?.workOrderStatus == 0) {
                        if (dbHelper.validateSettingPropertyData?.approveWorkorderEnable == false) {
                            response?.serviceData?.workOrderStatus = 1
                            response?.serviceData?.approvalStatus = 0
                        }
                    }
                    setDetails(response)
                    comentsController.setMessageList(response?.threadData, isAddedNewPost)
                    // The is_add_new_item extra marks a newly created order. The alert tells the
                    // resident whether it still awaits approval (approvalStatus 1) or has simply
                    // been created.
                    if (intent?.getBooleanExtra("is_add_new_item", false) == true) {
                        if (response?.serviceData?.approvalStatus != 1)
                            showDialogAlert("Workorder has been created successfully", "Alert")
                        else
                            showDialogAlert(getString(R.string.wo_approval_pending), "Alert")
                    }
                }

                // A failed load goes to handleError and does not touch the views set by earlier
                // loads.
                override fun onServiceDetailsLoadFail() {
                    //handleerror
                    handleError()
                }
            })
        }
    }

    /**
     * Copies the response into the views. A null response leaves most views unchanged. The later
     * steps depend on earlier ones: the status and approval rows use values written just before
     * them.
     */
    fun setDetails(serviceDetailsResponse: ServiceDetailsResponse?) {
        try {
            progressBar.invisible()
        } catch (e: Exception) {
        }
        // The slug is kept for the view-more click, which handles "ewo" orders differently.
        serviceDetailsResponse?.serviceData?.servicesCategoryId?.slug?.let {
            workorderType = it
        }
        ViewUtil.showImagesInViewPager(vpImages, indicator, serviceDetailsResponse?.serviceData?.images, applicationContext, supportFragmentManager)
        // When the user or the name is null, toString puts the text "null" in the view.
        tvUserName.text = serviceDetailsResponse?.serviceData?.usersId?.userDisplayName.toString()
        tvDate.text = serviceDetailsResponse?.serviceData?.created?.let { TimeUtil.getDateFromLists(it) }

        val userAvatar = serviceDetailsResponse?.serviceData?.usersId?.profile_img
        val symbolName = serviceDetailsResponse?.serviceData?.usersId?.symbolName
        ViewUtil.loadAvatarImage(userAvatar, symbolName, ivAvatar, applicationContext, progressBarAvatar)
        try {
            tvMessage.text = serviceDetailsResponse?.serviceData?.message
        } catch (e: Exception) {
        }
        try {
            tvUnitNumber.text = serviceDetailsResponse?.serviceData?.unitsId?.unitNumber
        } catch (e: Exception) {
        }

        try {
            tvProblem.text = serviceDetailsResponse?.serviceData?.problem
        } catch (e: Exception) {
        }
        serviceDetailsResponse?.serviceData?.description?.let { tvDescription.displayExpandableText(it) }
        // The comments listener set up in initChat later overwrites this label with the
        // controller's count.
        tvComments.text = "${serviceDetailsResponse?.threadData?.size} ${resources.getString(R.string.common_comments)}"
        serviceDetailsResponse?.serviceData?.location?.let { tvLocation.text = it }
        // A suite with a null or empty name hides the suite row. With no suite at all, the row
        // keeps its current visibility.
        serviceDetailsResponse?.serviceData?.suite?.let { suite ->
            if (suite.name == null || suite.name!!.isEmpty()) {
                llSuite.gone()
            } else {
                tvSuite.text = suite.name
                llSuite.visible()
            }
        }
        serviceDetailsResponse?.serviceData?.serviceNumber?.let { tvWorkorderId.text = it }
        try {
            tvPets.text = ViewUtil.booleanToStringYesNo(serviceDetailsResponse?.serviceData?.havePet)
        } catch (e: Exception) {
        }
        try {
            tvPermission.text = ViewUtil.booleanToStringYesNo(serviceDetailsResponse?.serviceData?.permissionToEnter)
        } catch (e: Exception) {
        }
        try {
            tvEstimate.text = ViewUtil.booleanToStringYesNo(serviceDetailsResponse?.serviceData?.estimateNeeded)
        } catch (e: Exception) {
        }
        // Saved for the view-more click, which shows the rating row for status 3.
        serviceDetailsResponse?.serviceData?.workOrderStatus?.let { workorderStatus = it }
        // Tasks, the estimate and the resident contact are filled next, and each of these handles
        // its own missing data.
        setTasks(serviceDetailsResponse)
        showEstimateSection(serviceDetailsResponse)
        showResidentDetail(serviceDetailsResponse)

        serviceDetailsResponse?.serviceData?.entryNote?.let { tvEntryNote.text = it }
        // A null or empty closure note hides the closing note row; any other note is shown.
        if (serviceDetailsResponse?.serviceData?.closureNote == null || serviceDetailsResponse.serviceData?.closureNote!!.isEmpty()) {
            llClosingNote?.gone()
        } else {
            tvClosingNote.text = serviceDetailsResponse.serviceData?.closureNote
            llClosingNote?.visible()
        }

        // Amounts are rounded to 2 places by MathUtil and followed by " $". A missing amount
        // leaves the text empty, so view more keeps that row hidden.
        serviceDetailsResponse?.serviceData?.amountDue?.let { tvAmountDue.text = "${MathUtil.roundAndShowDouble(it, 2)} $" }
        serviceDetailsResponse?.serviceData?.amountPaid?.let { tvAmountPaid.text = "${MathUtil.roundAndShowDouble(it, 2)} $" }
        // A rating from the server only redraws the stars. The rating field changes only on a
        // click.
        serviceDetailsResponse?.serviceData?.rating?.let { setRating(it) }

        serviceDetailsResponse?.serviceData?.startedBy?.userDisplayName?.let { tvStartedBy.text = it }
        serviceDetailsResponse?.serviceData?.closedBy?.userDisplayName?.let { tvClosedBy.text = it }
        serviceDetailsResponse?.serviceData?.reOpenedBy?.userDisplayName?.let { tvReopenBy.text = it }

        // Timestamps are parsed with the ISO-style pattern and shown as weekday, month and day
        // plus the time pattern from TimeUtil.getTimePostfix. The closed, reopened and approval
        // dates below use the same conversion.
        serviceDetailsResponse?.serviceData?.startedDate?.let {
            val format1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            val format2 = "EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}"
            val result = TimeUtil.convertFormatToFormat(format1, format2, it)
            tvStartedDate.text = result
        }
        if (serviceDetailsResponse?.serviceData?.serviceCloseDate != null) {
            serviceDetailsResponse?.serviceData?.serviceCloseDate?.let {
                val format1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                val format2 = "EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}"
                val result = TimeUtil.convertFormatToFormat(format1, format2, it)
                tvClosedDate.text = result
            }
            // Unlike the other detail rows, the closed date row is shown at once, without waiting
            // for view more.
            llClosedDate.visible()
        }
        serviceDetailsResponse?.serviceData?.reOpenedDate?.let {
            val format1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            val format2 = "EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}"
            val result = TimeUtil.convertFormatToFormat(format1, format2, it)
            tvReopenDate.text = result
            isReopened = true
        }

        // This call runs after the status 0 rewrite in getDetails, so it shows the adjusted value.
        setWorkOrderStatus(serviceDetailsResponse?.serviceData?.workOrderStatus)

        // approval status 1: pending approval
        if (serviceDetailsResponse?.serviceData?.approvalStatus == 1 && dbHelper.getFeatureBySlugFromDB("woapprove") != null) {
            // These buttons also need the woapprove feature in the local database.
            // approveDeclineWO hides them again after any response.
            llButtonsApproveWO.visible()
        }

        serviceDetailsResponse?.serviceData?.approveActionBy?.getUserDisplayName()?.let { tvApprovalBy.text = it }
        serviceDetailsResponse?.serviceData?.approveActionDate?.let {
            val format1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            val format2 = "EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}"
            val result = TimeUtil.convertFormatToFormat(format1, format2, it)
            tvApprovalDate.text = result
        }

        // Only the values 1 to 3 set the text, so other values leave it as it was; an empty text
        // keeps the approval row hidden on view more.
        setApprovalStatus(serviceDetailsResponse?.serviceData?.approvalStatus)

        // The group assignment is applied after the user one. When both have ids, the group name
        // with the group_indicator suffix wins.
        serviceDetailsResponse?.serviceData?.assignedTo?.let {
            if (!it.id.isNullOrEmpty()) {
                tvAssignedTo.text = it.userDisplayName
            }
        }
        serviceDetailsResponse?.serviceData?.assignedToGroup?.let {
            if (!it.id.isNullOrEmpty()) {
                tvAssignedTo.text = "${it.name}${resources.getString(R.string.group_indicator)}"
            }
        }

        serviceDetailsResponse?.serviceData?.equipmentCategoryId?.let {
            tvEquipmentCategory.text = it.name
        }

        serviceDetailsResponse?.serviceData?.equipmentId?.let {
            tvEquipment.text = it.name
        }

        serviceDetailsResponse?.serviceData?.issueId?.let {
            tvIssue.text = it.name
        }

        // The custom question list appears only when this list is non-empty.
        serviceDetailsResponse?.serviceData?.customWorkOrdersQuestions?.let {
            displayCustomWorkOrderQuestion(it)
        }
    }

    /**
     * Builds a new adapter on each load. An empty list changes nothing, so an adapter from an
     * earlier load stays in place.
     */
    private fun displayCustomWorkOrderQuestion(list: RealmList<Questions>) {
        if(list.size>0){
            rvCustomQuestion?.visible()
            val adapter=
                QuestionAnswerAdapter(this,dataManager.isResident(), list)
            rvCustomQuestion?.layoutManager = WrapContentLinearLayoutManager(this)
            rvCustomQuestion?.adapter = adapter
        }
    }

    /**
     * Shows only the first notify entry. Its name and phone rows appear only when each value is
     * present, and any exception is printed and ignored.
     */
    private fun showResidentDetail(serviceDetailsResponse: ServiceDetailsResponse?){
        try {
            val notifyId = serviceDetailsResponse?.serviceData?.notifyId
            if (!notifyId.isNullOrEmpty()) {
                val firstId = serviceDetailsResponse?.serviceData?.notifyId?.get(0)
                firstId?.userDisplayName?.let {
                    tvResidentName.text = " $it"
                    llResidentName.visible()
                }
                val phoneNumber = serviceDetailsResponse?.serviceData?.notifyId?.get(0)?.phoneNumber
                if (phoneNumber != null) {
                    phoneNumber.let {
                        tvResidentPhoneNumber.text = " $it"
                        llResidentNumber.visible()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Only the first estimation entry is used. accepted 0 hides the section entirely. 1 (accepted)
    // and 2 (rejected) show the status and hide the approve/decline buttons. Any other value
    // (awaiting the resident) shows the buttons.
    private fun showEstimateSection(serviceDetailsResponse: ServiceDetailsResponse?) {

        // Both the estimate block and its buttons are shown first and then narrowed by accepted,
        // so a null accepted leaves both visible.
        if (!serviceDetailsResponse?.serviceData?.estimation.isNullOrEmpty()) {
            rlEstimate.visible()
            llButtons.visible()
            val accepted = serviceDetailsResponse?.serviceData?.estimation?.get(0)?.accepted
            if (accepted == 2) {
                tvEstimateStatus.text = resources.getString(R.string.estimate_rejected)
                llButtons.gone()
            } else if (accepted == 1) {
                tvEstimateStatus.text = resources.getString(R.string.accepted)
                llButtons.gone()
            } else if (accepted == 0) {
                rlEstimate.gone()
            }
            // Each value gets a leading space so it sits after its colon label, and newlines in
            // the notes become spaces to keep them on one line.
            tvHours.text = " " + serviceDetailsResponse?.serviceData?.estimation?.get(0)?.hours
            tvParts.text = " " + serviceDetailsResponse?.serviceData?.estimation?.get(0)?.parts
            tvTaskDescription.text = " " + serviceDetailsResponse?.serviceData?.estimation?.get(0)?.notes?.replace("\n", " ")
            tvCost.text = "$ " + serviceDetailsResponse?.serviceData?.estimation?.get(0)?.cost
            tvPartsLabel.text=Utils.getStringLabelWithColon(this, R.string.parts)
            tvHoursLabel.text=Utils.getStringLabelWithColon(this, R.string.hours)
            tvTaskDetails.text=Utils.getStringLabelWithColon(this, R.string.task_details)
            tvCostLabel.text=Utils.getStringLabelWithColon(this, R.string.cost)
        }
    }

    /**
     * Sends the current rating for the service_id extra. A null response goes to handleError. A
     * success only hides the progress and does not reload the details, so the stars keep the
     * clicked value.
     */
    private fun addRating() {
        showProgress()
        val request = AddRaitingRequest()
        request.setRating(rating)
        request.setServiceId(intent.getStringExtra("service_id"))
        val call = serverAPIResident.addRaitingToService(request)

        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<AddRaitingResponse> {
                override fun onResponse(response: AddRaitingResponse?) {
                    hideProgress()
                    if (response == null) {
                        handleError()
                    }
                }

                override fun onFailure(
                    call: retrofit2.Call<AddRaitingResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            }
        )
    }

    /**
     * accepted is 1 for approve and 2 for decline, the same values showEstimateSection reads back.
     * Only response code 200 reloads the details and hides the buttons; any other code just hides
     * the progress.
     */
    private fun approveEstimate(isApprove: Boolean) {
        showProgress()
        val request = ApproveEstimateRequest()
        request.setFirstname(dataManager.getFirstName())
        request.setLastname(dataManager.getLastName())
        request.setUsersId(dataManager.getUserId())
        request.setServiceId(intent.getStringExtra("service_id"))
        request.setTasksId(estimateTaskId)
        if (isApprove) {
            request.setAccepted(1)
        } else {
            request.setAccepted(2)
        }

        val call = serverAPIResident.approveEstimate(request)

        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<ApproveEstimateResponse> {
                override fun onResponse(response: ApproveEstimateResponse?) {
                    hideProgress()
                    if (response != null) {
                        if (response.code == 200) {
                            getDetails(false)
                            llButtons.gone()
                        }
                    } else {
                        handleError()
                    }
                }

                override fun onFailure(
                    call: retrofit2.Call<ApproveEstimateResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            }
        )
    }

    /**
     * Rebuilds the task list from taskData. Tasks are copied only when havePet, permissionToEnter
     * and estimateNeeded are all non-null, so a response missing any one of them yields an empty
     * list.
     */
    private fun setTasks(serviceDetailsResponse: ServiceDetailsResponse?) {

        // Clearing and notifying first keeps the adapter in step with the list before items are
        // added back one at a time.
        tasks.clear()
        tasksAdapter?.notifyDataSetChanged()

        for (taskDatum: TaskDatum in serviceDetailsResponse?.taskData ?: emptyList()) {
            if (serviceDetailsResponse?.serviceData != null) {
                if (serviceDetailsResponse.serviceData?.havePet != null) {
                    if (serviceDetailsResponse.serviceData?.permissionToEnter != null) {
                        if (serviceDetailsResponse.serviceData?.estimateNeeded != null) {
                            val resultTasksTamp = ResultTasks()
                            resultTasksTamp.title  = taskDatum.title
                            // These nested objects are written through ?., so each assignment
                            // takes effect only if ResultTasks has already created that object.
                            resultTasksTamp.assignedByUser?.firstname  = taskDatum.assignedBy?.firstname
                            resultTasksTamp.assignedByUser?.lastname  = taskDatum.assignedBy?.lastname
                            resultTasksTamp.workOrder?.havePet  = serviceDetailsResponse.serviceData?.havePet
                            resultTasksTamp.workOrder?.permissionToEnter  = serviceDetailsResponse.serviceData?.permissionToEnter
                            resultTasksTamp.workOrder?.estimateNeeded  = serviceDetailsResponse.serviceData?.estimateNeeded

                            taskDatum.taskStatus?.let { resultTasksTamp.taskStatus = it }

                            // Any status other than 1, including none, marks the task closed; for
                            // example, status 2 gives isClosed true.
                            if (taskDatum.taskStatus == null || taskDatum.taskStatus != 1) {
                                resultTasksTamp.isClosed  = true
                            }
                            resultTasksTamp.id  =  taskDatum.id

                            tasks.add(resultTasksTamp)
                            tasksAdapter?.notifyItemInserted(tasks.size - 1)
                        }
                    }
                }
            }
        }
        // Hides the tasks header and list when no task was copied.
        if (tasks.isEmpty()) {
            tvTasksView.gone()
            rvTasks.gone()
        }
        tasksAdapter?.notifyDataSetChanged()
    }

    /**
     * Binds the shared tasks list once. The fixed size and disabled nested scrolling let the list
     * scroll as part of the page.
     */
    private fun initAdapterTasks() {
        tasksAdapter = TaskAdapter(tasks, this)
        val mLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTasks.adapter = tasksAdapter
        rvTasks.setHasFixedSize(true)
        rvTasks.layoutManager = mLayoutManager
        rvTasks.isNestedScrollingEnabled = false
    }

    /**
     * Builds the reason dialog from dialog_decline_wo. Cancel only dismisses it. Save dismisses
     * it, hides the keyboard and sends a decline with the typed reason, which may be empty.
     */
    private fun showDialogDeclineWO() {
        val builder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_decline_wo, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener(DeclineDialogDismissListener(alertDialog))

        dialogView.findViewById<Button>(R.id.btnSave)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    alertDialog.dismiss()
                    hideKeyboard()
                    approveDeclineWO(false, dialogView.etReason.text.toString())
                }

            })
        alertDialog.show()
    }

    /**
     * Approves or declines the whole order for the current property, user and service_id. The
     * request goes through App.appComponent's server API rather than serverAPIResident.
     */
    fun approveDeclineWO(isApprove: Boolean, woDeclineReason: String) {
        val request = ApprovalActionRequest()
        request.setPropertyId(dataManager.getPropertyId())
        request.setUserId(dataManager.getUserId())
        request.setServiceId(intent.getStringExtra("service_id"))
        request.setApproved(isApprove)
        request.setWoDeclineReason(woDeclineReason)
        val call = App.appComponent.getServerAPI().workOrderApprovalAction(request)

        showProgress()
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<WorkorderDetailsResponse> {
                // On any response, even null, the approve and decline buttons hide, the details
                // reload and the server message shows in an alert. On failure only the error is
                // displayed.
                override fun onResponse(response: WorkorderDetailsResponse?) {
                    hideProgress()
                    llButtonsApproveWO.gone()
                    getDetails(false)
                    showDialogAlert(response?.message, getString(R.string.common_alert))
                }

                override fun onFailure(
                    call: retrofit2.Call<WorkorderDetailsResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    displayErrorFromErrorModel(errorModel)
                    hideProgress()
                }
            })
    }

    /**
     * Forwards activity results to CommentsController after the base class has handled them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        comentsController.activityResult(requestCode, resultCode, data)
    }

    /**
     * Permission results are forwarded to CommentsController in the same way.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        comentsController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // 1: pending approval, 2: approved, 3: declined
    private fun setApprovalStatus(status: Int?) {
        // Any exception while setting the text or color is swallowed.
        try {
            when (status) {
                1 -> {
                    tvApprovalStatus.text = getString(R.string.pending_approval)
                    tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                }
                2 -> {
                    tvApprovalStatus.text = getString(R.string.approved)
                    tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
                }
                3 -> {
                    tvApprovalStatus.text = getString(R.string.declined)
                    tvApprovalStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                }
            }
        } catch (e: Exception) {
        }
    }

    // 0: pending approval, 1: pending, 2: in progress, 3: closed, 4: completed
    private fun setWorkOrderStatus(status: Int?) {
        // Both status labels always get the same text and color. Status 3 also reveals the rating
        // row, and values outside 0 to 4, or null, leave the labels unchanged.
        when (status) {
            0 -> {
                tvStatus.text = resources.getString(R.string.pending_approval)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.residentTomatoTwo))
                tvStatusWorkorder.text = resources.getString(R.string.pending_approval)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.residentTomatoTwo))
            }
            1 -> {
                tvStatus.text = resources.getString(R.string.pending)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.pending)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
            }
            2 -> {
                tvStatus.text = resources.getString(R.string.common_in_progress)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.common_in_progress)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
            }
            4 -> {
                tvStatus.text = resources.getString(R.string.completed)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
                tvStatusWorkorder.text = resources.getString(R.string.completed)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
            }
            3 -> {
                tvStatus.text = resources.getString(R.string.closed)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
                tvStatusWorkorder.text = resources.getString(R.string.closed)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))

                tvServiceRaiting.visible()
                llServiceRaiting.visible()
            }
        }
    }

    /**
     * Fills the header (name, date, avatar and status) from the cached notification, so the screen
     * shows something before the request returns. With no cached item it does nothing.
     */
    private fun setQuickInfo() {
        if (notificationsResidentItem != null) {
            toolbar.visible()
            loadingProgressDialog = null
            tvUserName.text = notificationsResidentItem?.usersId?.userDisplayName
            tvDate.text = notificationsResidentItem?.created?.let { TimeUtil.getDateFromLists(it) }
            val userAvatar = notificationsResidentItem?.usersId?.profile_img
            val symbolName = notificationsResidentItem?.usersId?.symbolName
            ViewUtil.loadAvatarImage(userAvatar, symbolName, ivAvatar, applicationContext, progressBarAvatar)
            setWorkOrderStatus(notificationsResidentItem?.workOrderStatus)
        }
    }

    /**
     * Offline, no request is made and only the progress bar hides. Online, the is_add_comment
     * extra is passed on as isAddedNewPost.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            snackbar?.dismiss()
            getDetails(intent.getBooleanExtra("is_add_comment", false))
        } else onContentLoadEnd()
    }

    override fun onContentLoadEnd() {
        progressBar.gone()
    }

    /**
     * Fills the first N stars and empties the rest; for example, 4 fills stars one to four. Values
     * outside 1 to 5, including 0, leave the stars as they are.
     */
    private fun setRating(rating: Int) {
        if (rating == 1) {
            ivRatingStarOne.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarTwo.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarThree.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarFour.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarFive.setImageDrawable(R.drawable.ic_star_empty)
        } else if (rating == 2) {
            ivRatingStarOne.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarTwo.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarThree.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarFour.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarFive.setImageDrawable(R.drawable.ic_star_empty)
        } else if (rating == 3) {
            ivRatingStarOne.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarTwo.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarThree.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarFour.setImageDrawable(R.drawable.ic_star_empty)
            ivRatingStarFive.setImageDrawable(R.drawable.ic_star_empty)
        } else if (rating == 4) {
            ivRatingStarOne.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarTwo.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarThree.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarFour.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarFive.setImageDrawable(R.drawable.ic_star_empty)
        } else if (rating == 5) {
            ivRatingStarOne.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarTwo.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarThree.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarFour.setImageDrawable(R.drawable.ic_star_filled)
            ivRatingStarFive.setImageDrawable(R.drawable.ic_star_filled)
        }
    }


}
