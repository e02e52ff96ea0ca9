/*
 * Builds the work order form and sends it. onCreate stores the property and unit ids on the
 * presenter. initUi then wires validation, dropdown, notify-row and photo listeners. The
 * contract's init*List callbacks fill the category, location, equipment and issue dropdowns. Each
 * pick is turned into an id by matching the chosen text against parallel name and id lists kept on
 * the presenter. The description stream alone sets allFieldsValid. addWorkorder checks that flag
 * and the notify e-mails, then gives the presenter a listener that opens the details screen on
 * success.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.common.workorders.IssueId
import com.garlero.riseliving.models.common.workorders.Location
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.WorkOrderProblemCategory
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.resident.workorders.IS_EDIT_ITEM
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.resident.workorders.WORKORDER_TYPE
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.CheckBoxBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.EmptyBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.MultiChoiceBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ShortAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddWorkOrderViewModel
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.IS_RESIDENT_FACING
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.RESIDENT_ID
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.AdditionalNotifyAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.Observable
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_add_workorder.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import java.io.File

const val ENTRY_NOTE_ENABLE_REQUIRED = 1

const val ENTRY_NOTE_ENABLE_OPTIONAL = 2

const val ENTRY_NOTE_DISABLE = 3

const val IS_ADD_EMERGENCY_WORKORDER = "is_add_ewo"

/**
 * Raises a work order ("workorder_type" 2 an emergency one, else a normal one with its category,
 * problem, location, entry details, people to notify and photos) for the signed-in resident or,
 * from the staff's unit and resident choice, for the unit, property and resident in the extras.
 * With IS_EDIT_ITEM it edits the stored work order "service_id" and answers its questions. The
 * presenter sends it; SubmitClickListener checks the fields and submits.
 */
class AddWorkorderActivity : GettingImagesActivity(), AddWorkorderContract.View {

    /**
     * Assigned in onCreate before initUi, because the listeners below and SubmitClickListener keep
     * the form's choices on it.
     */
    lateinit var mPresenter: AddWorkorderPresenter
    /**
     * Items shown by the questions list. Only the edit path fills it, from the stored work order.
     * addNormal and editWorkorder receive only its Questions elements.
     */
    val questionItems = Items()
    /**
     * Holds an error text and a flag per checked field. Index 0 must stay the description, because
     * its stream writes validationFields[0]. The first entry whose flag is false is the one
     * reported.
     */
    val validationFields = ArrayList<ValidationFieldItem>()
    /**
     * Files made from the stored work order's photos by PhotoBitmapLoadListener, one per loaded
     * bitmap.
     */
    val photoListFiles_2 = ArrayList<File>()
    /**
     * Starts false and follows the combined validity stream; addWorkorder refuses to send while it
     * is false.
     */
    private var allFieldsValid = false
    /**
     * Starts with one blank row, so the notify list always has a row to type in. onBtnDelete
     * blanks the first row instead of removing the only one.
     */
    private val emails = arrayListOf("")
    private val viewModel by lazy { ViewModelProvider(this).get(AddWorkOrderViewModel::class.java) }

    /**
     * A missing type extra reads as 1, so only an explicit 2 means emergency; every other value
     * gives the normal form.
     */
    private val isEmergency get() = intent.getIntExtra(WORKORDER_TYPE, 1) == 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_workorder)
        mPresenter = AddWorkorderPresenter(this, this, dbHelper, mRealm)
        mPresenter.attachView(this)
        // Extras win. Without them the signed-in user's property and unit are used, and a user
        // with no unit yields an empty unit id and number.
        mPresenter.propertyId = intent.getStringExtra("property_id") ?: dataManager.propertyId
        mPresenter.unitId = intent.getStringExtra("unit_id_extra") ?: dbHelper.userData?.unit?.id.orEmpty()
        mPresenter.unitNumber = intent.getStringExtra("unit_number_extra") ?: dbHelper.userData?.unit?.unitNumber.orEmpty()
        initUi()
        mPresenter.viewIsReady()
        // Comes after the ids are set above, since it reads propertyId and unitId from the
        // presenter.
        viewModel.getSuites(mPresenter.propertyId, mPresenter.unitId)
    }

    override fun initUi() {
        ivBack.setOnClickListener { onBackPressed() }
        // Edit mode takes the title first, so editing an emergency work order still shows the edit
        // title.
        tvTitle.text = getString(when {
            intent.getBooleanExtra(IS_EDIT_ITEM, false) -> R.string.work_edit_work_order
            isEmergency -> R.string.work_new_emergency_work_order
            else -> R.string.work_new_work_order
        })
        if (isEmergency) llNormalFields.gone()
        if (dataManager.isResident()) llEquipment.gone()
        validationFields.add(ValidationFieldItem(false, getString(R.string.work_enter_description), R.id.etDescription))
        // Each text change maps to whether the description has any character. That flag is
        // recorded in the description's entry before being combined.
        val descriptionValid = RxTextView.textChanges(etDescription).map(DescriptionValidator)
            .doOnNext { validationFields[0].isValid = it }
        // With one source, the combined flag equals the description flag. A stream added to this
        // list joins AllFieldsValid, which needs every flag true.
        rxAddSubscription(Observable.combineLatest(listOf(descriptionValid), AllFieldsValid).subscribe { allFieldsValid = it })
        // The location typed or picked is the one sent (a picked one with its id).
        rxAddSubscription(RxTextView.textChanges(edLocation).filter(NonEmptyTextPredicate).subscribe {
            mPresenter.location = it.toString()
            // The id is found by the text's position in locationsName. With names [Kitchen, Bath]
            // and ids [k1, b2], "Bath" gives b2. "Bat" gives index -1, so getOrNull returns null
            // and the id is empty. An emptied field is filtered out, so the previous location
            // stays set.
            mPresenter.locationId = mPresenter.locationsIds.getOrNull(mPresenter.locationsName.indexOf(it.toString())).orEmpty()
        })
        // A tap opens the suggestion list at once, without typing, unless it is already open.
        listOf(edCategory, edProblem, edLocation, edSuite, edIssue, edEquipmentsCategory, edEquipment).forEach { field ->
            field.setOnClickListener { if (!field.isPopupShowing) field.showDropDown() }
        }
        edProblem.setOnItemClickListener { parent, _, position, _ ->
            val index = mPresenter.problemsName.indexOf(parent.getItemAtPosition(position) as String)
            mPresenter.problem = mPresenter.problemsName[index]
            mPresenter.problemId = mPresenter.problemsIds[index]
            mPresenter.problemSelected()
        }
        // Hiding the rows does not clear them; getAdditionalNotifyList ignores them while the box
        // is unchecked.
        cbAdditionalNotify.setOnCheckedChangeListener { _, isChecked -> if (isChecked) rvAdditionalNotify.visible() else rvAdditionalNotify.gone() }
        initAdditionalNotify()
        tvAddPhoto.setOnClickListener { showDialogSourceImage() }
        initPhotoAdapter()
        rvQuestions.layoutManager = WrapContentLinearLayoutManager(this)
        // One item class, Questions, is bound to six binders, and QuestionsClassLinker chooses
        // among them per item by its type.
        rvQuestions.adapter = MultiTypeAdapter(questionItems).apply {
            register(Questions::class.java).to(
                MultiChoiceBinders(this@AddWorkorderActivity, mRealm), CheckBoxBinders(this@AddWorkorderActivity, mRealm),
                DropdownBinders(this@AddWorkorderActivity, mRealm), ShortAnswerBinders(this@AddWorkorderActivity, mRealm),
                ParagraphAnswerBinders(this@AddWorkorderActivity, mRealm), EmptyBinders()
            ).withClassLinker(QuestionsClassLinker)
        }
        viewModel.suitesListLiveData.observe(this) { result ->
            val suites = (result as? Result.Success)?.data?.suitListData?.suitInfo.orEmpty()
            mPresenter.suitesName = ArrayList(suites.map { it.name })
            mPresenter.suitsIds = ArrayList(suites.map { it.id })
            if (suites.isEmpty()) edSuite.gone() else edSuite.visible()
            edSuite.setAdapter(dropdown(mPresenter.suitesName))
        }
        edSuite.setOnItemClickListener { parent, _, position, _ ->
            mPresenter.suiteId = mPresenter.suitsIds[mPresenter.suitesName.indexOf(parent.getItemAtPosition(position) as String)]
        }
        // Runs after the description stream and the questions adapter are set up, so the stored
        // text updates validity and the questions can be redrawn.
        if (intent.getBooleanExtra(IS_EDIT_ITEM, false)) fillStoredWorkorder()
        btnSubmit.setOnClickListener(SubmitClickListener(this))
    }

    /** The e-mail rows: a row is changed as it is typed, Enter adds a new one, the cross removes one. */
    private fun initAdditionalNotify() {
        val adapter = AdditionalNotifyAdapter(emails, this)
        adapter.setListener(object : AdditionalNotifyAdapter.GuestAdapterListener {
            override fun onBtnDelete(position: Int) {
                // With [a, b], deleting 0 leaves [b]. With [a] alone the row is blanked to [""].
                // Row 0 is also blanked when the position is out of range, so one row always
                // remains.
                if (position in emails.indices && emails.size > 1) emails.removeAt(position) else emails[0] = ""
                adapter.notifyDataSetChanged()
            }

            override fun onTextChanged(text: String, position: Int) {
                if (position in emails.indices) emails[position] = text
            }

            // Appends a blank row at the end, whichever row was confirmed, and notifies only that
            // insertion.
            override fun onTextConfirmed(text: String, position: Int) {
                emails.add("")
                adapter.notifyItemInserted(emails.size - 1)
            }
        })
        rvAdditionalNotify.layoutManager = WrapContentLinearLayoutManager(this)
        rvAdditionalNotify.adapter = adapter
    }

    /** The stored work order's fields, questions and photos, for editing. */
    private fun fillStoredWorkorder() {
        // Reads the saved copy from Realm by the intent's service_id. With no record or no service
        // data, nothing is filled.
        val stored = mRealm.where(WorkorderNormalDetailsResponse::class.java)
            .equalTo("id", intent.getStringExtra("service_id")).findFirst()?.serviceData ?: return
        // A null description falls back to the message.
        etDescription.setText(stored.description ?: stored.message)
        etEntryNote.setText(stored.entryNote)
        edLocation.setText(stored.location)
        // Stored flags are nullable, so only true ticks a box.
        cbHavePet.isChecked = stored.havePet == true
        cbPermissionToEnter.isChecked = stored.permissionToEnter == true
        cbEstimateNeeded.isChecked = stored.estimateNeeded == true
        // Category and problem ids are set directly. Only the problem name is shown; the category
        // field gets no text.
        mPresenter.categoryId = stored.categoryIdDetail?.id.orEmpty()
        mPresenter.problemId = stored.problemIdDetail?.id.orEmpty()
        mPresenter.problem = stored.problemIdDetail?.problemName.orEmpty()
        edProblem.setText(mPresenter.problem)
        // Unit and suite ids are replaced only when the stored work order has them; otherwise the
        // values from onCreate stay.
        stored.unitsId?.id?.let { mPresenter.unitId = it }
        stored.suiteId?.let { mPresenter.suiteId = it }
        // Stored questions are appended and the whole list is redrawn.
        stored.customWorkOrdersQuestions?.let { questionItems.addAll(it) }
        rvQuestions.adapter?.notifyDataSetChanged()
        // Photos are downloaded again as bitmaps. Progress shows only when there is at least one,
        // and the listener hides it once loaded plus failed equals the photo count.
        stored.images?.let { images ->
            if (images.isNotEmpty()) showProgress()
            // One listener for all photos, so its failed count covers every load.
            val listener = PhotoBitmapLoadListener(images, this)
            images.forEach { image -> image.url?.let { ImageLoader.loadBitmapWithListener(it, 0, 0, false, listener) } }
        }
    }

    private fun dropdown(names: List<String>) = ArrayAdapter(this, R.layout.simple_list_item_1_black, names)

    override fun initCategoriesList(categoryList: RealmList<WorkOrderProblemCategory>?) {
        // Categories without problems are dropped before both lists are built, so names, ids and
        // categories stay aligned by index.
        val categories = categoryList.orEmpty().filter { !it.problems.isNullOrEmpty() }
        mPresenter.categorysName = ArrayList(categories.map { it.name.orEmpty() })
        mPresenter.categorysIds = ArrayList(categories.map { it.id.orEmpty() })
        edCategory.setAdapter(dropdown(mPresenter.categorysName))
        edCategory.setOnItemClickListener { parent, _, position, _ ->
            val category = categories[mPresenter.categorysName.indexOf(parent.getItemAtPosition(position) as String)]
            mPresenter.categoryId = category.id.orEmpty()
            mPresenter.categoryName = category.name.orEmpty()
            mPresenter.problemsName = ArrayList(category.problems.orEmpty().map { it.name.orEmpty() })
            mPresenter.problemsIds = ArrayList(category.problems.orEmpty().map { it.id.orEmpty() })
            // The problem text is cleared and its dropdown replaced, so only the new category's
            // problems are offered.
            edProblem.setText("")
            edProblem.setAdapter(dropdown(mPresenter.problemsName))
            // Who handles the category at this unit, when the property says so.
            viewModel.getWorkOrderAssignee(mPresenter.unitId, mPresenter.categoryId, mPresenter.propertyId).observe(this) { response ->
                val assignee = response?.workOrderAssigneeData ?: return@observe
                val staffId = assignee.assignedToStaff
                // A staff id wins over a group id; with neither, the earlier selection stays. The
                // last argument is true only for a staff id.
                val id = staffId ?: assignee.assignedToGroup ?: return@observe
                mPresenter.selectedStaffAndGroup = Staff("", id, true, staffId != null)
            }
        }
    }

    override fun initLocationList(locationList: RealmList<Location>) {
        mPresenter.locationsName = ArrayList(locationList.map { it.name.orEmpty() })
        mPresenter.locationsIds = ArrayList(locationList.map { it.id.orEmpty() })
        edLocation.setAdapter(dropdown(mPresenter.locationsName))
    }

    override fun initEquipmentsList(equipmentList: RealmList<EquipmentCategory>?) {
        val categories = equipmentList.orEmpty()
        mPresenter.equipmentCategoryNames = ArrayList(categories.map { it.name.orEmpty() })
        edEquipmentsCategory.setAdapter(dropdown(mPresenter.equipmentCategoryNames))
        edEquipmentsCategory.setOnItemClickListener { parent, _, position, _ ->
            val category = categories[mPresenter.equipmentCategoryNames.indexOf(parent.getItemAtPosition(position) as String)]
            val equipments = category.equipments.orEmpty()
            mPresenter.equipmentCategoryId = category.id
            mPresenter.equipmentNames = ArrayList(equipments.map { it.name.orEmpty() })
            edEquipment.setAdapter(dropdown(mPresenter.equipmentNames))
            // Replaced on each category pick, so it searches only the current category's equipment
            // by name.
            edEquipment.setOnItemClickListener { equipmentParent, _, index, _ ->
                mPresenter.equipmentId = equipments[equipments.indexOfFirst { it.name.orEmpty() == equipmentParent.getItemAtPosition(index) }].id
            }
        }
    }

    override fun initIssuesList(issueList: RealmList<IssueId>?) {
        val issues = issueList.orEmpty()
        // Shown whenever a list arrives, even an empty one; resetIssuesList clears and hides it
        // again.
        edIssue.visible()
        edIssue.setAdapter(dropdown(issues.map { it.name.orEmpty() }))
        edIssue.setOnItemClickListener { parent, _, position, _ ->
            mPresenter.issueId = issues[issues.indexOfFirst { it.name.orEmpty() == parent.getItemAtPosition(position) }].id.orEmpty()
        }
    }

    override fun resetIssuesList() {
        edIssue.setText("")
        edIssue.gone()
    }

    override fun getDescription(): String = etDescription.text.toString().trim()

    override fun getAdditionalNotifyList(): List<String> =
        if (getStatusAdditionalNotify()) emails.map { it.trim() }.filter { it.isNotEmpty() } else emptyList()

    override fun getEntryNote(): String = etEntryNote.text.toString().trim()

    override fun getStatusHavePet(): Boolean = cbHavePet.isChecked

    override fun getStatusPermissionEnter(): Boolean = cbPermissionToEnter.isChecked

    override fun getStatusAdditionalNotify(): Boolean = cbAdditionalNotify.isChecked

    override fun getStatusEstimateNeeded(): Boolean = cbEstimateNeeded.isChecked

    /** Every e-mail given to notify is a valid address. */
    fun checkEmails(): Boolean = getAdditionalNotifyList().all { Patterns.EMAIL_ADDRESS.matcher(it).matches() }

    /** The field is empty or holds one of the names offered. */
    fun checkFieldIsValid(field: AutoCompleteTextView, names: List<String>): Boolean =
        field.text.isEmpty() || field.text.toString() in names

    /**
     * Sends the new work order once the fields are valid: the first invalid one is named, as are
     * e-mails that are not addresses. When it is added, its details open.
     */
    fun addWorkorder() {
        if (!allFieldsValid) {
            // Only the first failing field is named, and nothing is sent.
            validationFields.firstOrNull { !it.isValid }?.let { showDialogAlert(it.textError, getString(R.string.common_alert)) }
            return
        }
        if (!checkEmails()) {
            showDialogAlert(getString(R.string.please_enter_valid_all_email), getString(R.string.common_alert))
            return
        }
        // Passes false, so this progress is not cancelable while the request runs.
        showProgress(false)
        val listener = object : AddWorkorderPresenter.AddWorkorderPresenterListener {
            override fun addWorkorderFinished(response: AddNormalWorkorderResponse?) {
                hideProgress()
                val serviceId = response?.details?.id
                // Success needs code 200 and an id. A 200 reply without details still takes this
                // branch, showing the server's message or, with none, the generic error.
                if (response?.code != 200 || serviceId == null) {
                    response?.message?.let { showDialogAlert(it, getString(R.string.common_alert)) } ?: handleError()
                    return
                }
                // Residents and staff open different detail screens, each flagged as a newly added
                // item.
                val details = if (dataManager.isResident()) WorkorderDetailResidentActivity::class.java else WorkorderNormalDetailStaffActivity::class.java
                startActivity(Intent(this@AddWorkorderActivity, details)
                    .putExtra("service_id", serviceId)
                    .putExtra("property_id", mPresenter.propertyId)
                    .putExtra("is_add_new_item", true))
                // Tells the caller a work order was added before this screen closes.
                setResult(Activity.RESULT_OK)
                finish()
            }

            // Left empty because this listener serves only the add path; edits use
            // SubmitClickListener's own listener.
            override fun editWorkorderFinished(response: AddNormalWorkorderResponse) {}

            override fun onError() {
                hideProgress()
                handleError()
            }
        }
        // The emergency request sends no questions, resident id or resident-facing flag.
        if (isEmergency) {
            mPresenter.addEmergency(listener)
        } else {
            // The resident id extra may be absent. The resident-facing flag defaults to whether
            // the signed-in user is a resident.
            mPresenter.addNormal(
                intent.getStringExtra(RESIDENT_ID), intent.getBooleanExtra(IS_RESIDENT_FACING, dataManager.isResident()),
                questionItems.filterIsInstance<Questions>(), listener, mPresenter.propertyId
            )
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
