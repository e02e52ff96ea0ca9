package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Equipment
import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_workorder_normal_detail_staff.*

class WorkorderNormalDetailStaffActivity : BaseActivity() {
    // Tracks whether the order is in progress or completed (status 2 or 4). It is set false for
    // pending and closed.
    private var amountDue = 0f
    private var isOpenedWorkOrder = false
    private var workOrderStatus = 0

    private var comentsController = CommentsController()
    private var catSlug = ""

    @Suppress("KotlinConstantConditions")
    fun setWorkorderDetails(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse, isAddedNewPost: Boolean) {
        // Hidden first and shown again below only when the suite has a non-empty name.
        llSuite.gone()
        main_cont.visible()
        toolbar.visible()

        // A full reload jumps to the top. After adding a post the reader keeps their position.
        if(!isAddedNewPost){
            neested_scroll.scrollTo(0,0)
        }
        ViewUtil.showImagesInViewPager(
            vpImages, indicator, workorderNormalDetailsResponse.serviceData?.images, applicationContext, supportFragmentManager
        )
        tvComments.text = "${workorderNormalDetailsResponse.threadData?.size} ${resources.getString(R.string.common_comment)}"+
                Utils.processNumbers(workorderNormalDetailsResponse.threadData?.size)
        // isAddedNewPost is passed on so the comments list can tell a new post apart from a full
        // reload.
        comentsController.setMessageList(workorderNormalDetailsResponse.threadData, isAddedNewPost)
        tvUserName.text = workorderNormalDetailsResponse.serviceData?.usersId?.userDisplayName.toString()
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
        workorderNormalDetailsResponse.serviceData?.location?.let {
            tvLocation.text = it
            // An empty location hides the row. A null location skips this block and leaves the row
            // as it was.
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
        // Failures while setting the unit number are ignored so the rest of the screen still
        // fills.
        try {
            tvUnitNumber.text = workorderNormalDetailsResponse.serviceData?.unitsId?.unitNumber
        }catch (e:Exception){
        }
        // Null fields leave catSlug and workOrderStatus at their previous values, so a later call
        // can reuse an earlier status.
        workorderNormalDetailsResponse.serviceData?.catSlug?.let { catSlug = it}
        workorderNormalDetailsResponse.serviceData?.workOrderStatus?.let { workOrderStatus = it }

        // Only the "nwo" category shows the description, permission-to-enter, estimate and pet
        // fields.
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

            // No safe call on the let, so a null havePet is shown as "no", the same as false. The
            // two blocks below behave the same way.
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


        // 1 pending, 2 in progress, 3 closed, 4 completed. Any other value leaves the buttons and
        // status views as they were.
        when (workOrderStatus) {
            1 -> {
                isOpenedWorkOrder = false
                tvStatus.text = resources.getString(R.string.pending)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.pending)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                // The edit button needs the "wom" feature to be present in the local database.
                if (getDbHelper().getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
            }
            2 -> {
                isOpenedWorkOrder = true
                llStartedBy.visible()
                llStartedDate.visible()
                // When the property flag is null it is treated like false: the close button is
                // shown instead of complete.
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
                if (getDbHelper().getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
                tvStatus.text = resources.getString(R.string.common_in_progress)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                tvStatusWorkorder.text = resources.getString(R.string.common_in_progress)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
                // Payment report is shown when either the amount fields or the closing notes
                // setting equals 2. Neither branch hides it.
                if (getDbHelper().getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (getDbHelper().getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()}
            }
            3 -> {
                // Closed work orders hide edit regardless of the "wom" feature.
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
                if (getDbHelper().getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (getDbHelper().getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()
                }

                // Replaces the closed text set above with the same string plus a leading space,
                // keeping the green colour.
                tvStatus.text = " ${resources.getString(R.string.closed)}"
            }
            4 -> {
                isOpenedWorkOrder = true
                llStartedBy.visible()
                llStartedDate.visible()
                btnCloseWorkorder.visible()
                btnReopenWorkorder.visible()
                btnCompleteWorkorder.gone()
                btnStartWorkorder.gone()
                if (getDbHelper().getFeatureBySlugFromDB("wom") != null) {
                    btnEditWorkorder.visible()
                }
                tvStatus.text = resources.getString(R.string.common_completed)
                tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
                tvStatusWorkorder.text = resources.getString(R.string.common_completed)
                tvStatusWorkorder.setTextColor(ContextCompat.getColor(applicationContext, R.color.greenTheme))
                if (getDbHelper().getValidateSettingPropertyData()?.showWoAmountFieldsTo == 2) {
                    btnPaymentReport.visible()
                }else if (getDbHelper().getValidateSettingPropertyData()?.showWoClosingNotesTo == 2) {
                    btnPaymentReport.visible()
                }
            }

        }
        // Runs for every status, not just closed, so any non-empty closure note shows the
        // closing-notes row.
        workorderNormalDetailsResponse.serviceData?.closureNote.let {
            if ((!it.isNullOrEmpty())){
                tvClosingNotes.text = " $it"
                llClosingNotes.visible()
            }
        }

        workorderNormalDetailsResponse.serviceData?.startedBy?.userDisplayName?.let {
            tvStartedBy.text = it
        }
        // Date parsing errors are swallowed, leaving the started date empty so its row stays
        // hidden.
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
        workorderNormalDetailsResponse.serviceData?.closureNote?.let {
            tvPaymentsNotes.text = " $it"
        }

        workorderNormalDetailsResponse.serviceData?.amountDue?.let {
            // Rounded to two decimals and shown with a trailing dollar sign. The paid amount below
            // is handled the same way.
            val amountDueLocal = MathUtil.roundAndShowDouble(it,2)
            tvAmount_due.text = "$amountDueLocal $"
        }
        workorderNormalDetailsResponse.serviceData?.amountPaid?.let {
            tvAmount_paid.text = "${MathUtil.roundAndShowDouble(it,2)} $"
        }

        // Each row becomes visible when its text view is non-empty after the fills above. Nothing
        // here hides them again, so a row shown by an earlier call stays shown.
        if (tvStartedBy.text.isNotEmpty()){
            llStartedBy.visible()
        }
        if (tvStartedDate.text.isNotEmpty()){
            llStartedDate.visible()
        }
        if (tvClosedBy.text.isNotEmpty()){
            llClosedBy.visible()
        }
        // tvClosedDate is only reformatted and its row shown when the view already holds text, so
        // this depends on what an earlier call left there.
        if (tvClosedDate.text.isNotEmpty()){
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

        workorderNormalDetailsResponse.serviceData?.approveActionBy?.userDisplayName?.let {
            tvApprovalBy.text = it
        }
        workorderNormalDetailsResponse.serviceData?.approveActionDate?.let {
            tvApprovalDate.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, MMM d 'at' ${TimeUtil.getTimePostfix(applicationContext)}", it)
        }
        workorderNormalDetailsResponse.serviceData?.woDeclineReason?.let {
            tvDeclineReason.text = it
        }
        // Resident details are filled before the approval section so they appear whatever the
        // approval state.
        showResidentDetail(workorderNormalDetailsResponse)
        try {
            // Runs after the workOrderStatus branch, so approval status 1 replaces the tvStatus
            // text and colour set there. With approval enabled it reads pending approval in
            // yellow; otherwise it reads pending in red.
            when (workorderNormalDetailsResponse.serviceData?.approvalStatus) {
                1 -> {
                    if (getDbHelper().getValidateSettingPropertyData()?.approveWorkorderEnable == true){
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

        // Built after the detail fields so the adapter sees the same response.
        initViewPagerAdapter(workorderNormalDetailsResponse)

        // The name comes from the local database by id, so the row appears only when that category
        // is stored locally. The same holds for equipment below.
        workorderNormalDetailsResponse.serviceData?.equipmentCategoryIdDetail?.id?.let { id ->
            getDbHelper().getObjectById(id, EquipmentCategory())?.let {
                tvEquipmentCategory.text = (it as EquipmentCategory).name
                llEquipmentCategory.visible()
            }
        }
        workorderNormalDetailsResponse.serviceData?.equipmentIdDetail?.id?.let { id ->
            getDbHelper().getObjectById(id, Equipment())?.let {
                tvEquipment.text = (it as Equipment).name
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
        // Runs after the individual assignee, so a group with an id replaces the person's name in
        // the same view, with the group suffix added.
        workorderNormalDetailsResponse.serviceData?.assignedToGroup?.let { assignToGroup ->
            if(!assignToGroup.id.isNullOrEmpty()) {
                tvAssignedTo.text = assignToGroup.name + resources.getString(R.string.group_indicator)
                llAssignedTo.visible()
            }
        }

        // Only approval status 1 changes these buttons. Approval enabled shows approve/decline and
        // hides start; otherwise start is shown. Other statuses keep whatever the status branch
        // set.
        if (workorderNormalDetailsResponse.serviceData?.approvalStatus == 1) {
            if (getDbHelper().getValidateSettingPropertyData()?.approveWorkorderEnable == true) {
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
}
