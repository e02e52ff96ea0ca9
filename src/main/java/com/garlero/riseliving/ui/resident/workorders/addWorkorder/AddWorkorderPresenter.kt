/*
 * Collects the choices made on the work-order screen (category, problem, issue, location, suite,
 * unit, equipment, assignee) and sends them to the server as a new normal work order, an emergency
 * one, or an edit. `viewIsReady` fills the pick-lists through `AddWorkorderRepository`.
 * `problemSelected` loads the issues for the chosen problem on RealPage properties. The selections
 * live in public fields that the submit methods read only when they run. `addNormal` and
 * `addEmergency` send request objects, while `editWorkorder` builds a multipart form that also
 * reuses data from the cached details record in Realm. All three submits go through
 * `ApiHelper.enqueueWithRetry` and report back to `AddWorkorderPresenterListener`.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.content.Context

import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.common.workorders.IssueId
import com.garlero.riseliving.models.common.workorders.Location
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.WorkOrderProblemCategory
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.workorder.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.mvp.PresenterBase
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.ToEmailModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil

import io.realm.Realm
import io.realm.RealmList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

class AddWorkorderPresenter(val context: Context, val activity: BaseActivity,
                            val dbHelper: DBHelper, mRealm: Realm
): PresenterBase<AddWorkorderContract.View>(),
    AddWorkorderContract.Presenter {

    /**
     * Assigned in `init`; only `editWorkorder` reads it, to find the cached details record by id.
     */
    val mRealm: Realm
    /**
     * Calls `getView()` on each access, so it can be null once the view is detached. Every view
     * call here goes through `?.` and then yields null.
     */
    private val view get() = getView()
    /**
     * Built in `init` from `dbHelper` and used for all list loading.
     */
    private val mRepository: AddWorkorderRepository
    /**
     * Filled by the categories callback in `viewIsReady`.
     */
    var categories: RealmList<WorkOrderProblemCategory>? = null
    var problemsName: ArrayList<String> = ArrayList()
    var problemsIds: ArrayList<String> = ArrayList()
    var locationsName: ArrayList<String> = ArrayList()
    var locationsIds: ArrayList<String> = ArrayList()
    var categorysName: ArrayList<String> = ArrayList()
    var suitesName: ArrayList<String> = ArrayList()
    var suitsIds: ArrayList<String> = ArrayList()
    var propertyId: String? = null
    var categorysIds: ArrayList<String> = ArrayList()
    var equipmentCategoryNames: ArrayList<String> = ArrayList()
    var equipmentNames: ArrayList<String> = ArrayList()
    /**
     * A null value means `editWorkorder` leaves `equipment_id` out of the form, while `addNormal`
     * copies it as it is.
     */
    var equipmentId: String? = null
    var equipmentCategoryId: String? = null
    /**
     * Filled by the equipment callback, which runs only for users who pass the role and feature
     * check in `viewIsReady`.
     */
    var equipments: RealmList<EquipmentCategory>? = null
    /**
     * These selection fields default to empty strings. `editWorkorder` sends most of them even
     * when empty, but leaves out `location` and `suite_id` when they are empty.
     */
    var categoryId: String = ""
    var categoryName: String = ""
    var suiteName: String =""
    var suiteId: String = ""
    var problem: String = ""
    var problemId: String = ""
    var location: String = ""
    var locationId: String = ""
    var issueId: String = ""
    var unitId = ""
    var unitNumber = ""
    /**
     * Holds the issues loaded for `issueProblemId`. It is set to null while a new load runs, and
     * stays null after a failed one.
     */
    var listIssueIds: RealmList<IssueId>? = null
    /**
     * True from the start of an issues request until either callback runs.
     */
    var isIssuesLoading = false
    /**
     * Only when this is true does `problemSelected` do anything.
     */
    var isRealPageProperty = false
    /**
     * `isStaff == true` sends the id as a staff assignee. Any other case, including null, sends it
     * as a group assignee.
     */
    var selectedStaffAndGroup: Staff? = null
    /**
     * The problem id whose issues `listIssueIds` holds. Together they act as a one-entry cache.
     */
    var issueProblemId = ""

    init {
        this.mRealm = mRealm
        mRepository = AddWorkorderRepository(dbHelper)
    }

    /**
     * On RealPage properties, always clears `issueId`, then reloads issues unless they are cached
     * for the same problem. For example, if the issues for problem "7" are loaded and "7" is
     * picked again, nothing is requested; picking "8" resets the list and loads it again.
     */
    override fun problemSelected() {
        if (isRealPageProperty) {
            issueId = ""
            // Issues for this problem are already loaded
            if (issueProblemId.isNotEmpty()
                && issueProblemId == problemId && !listIssueIds.isNullOrEmpty()) {
                return
            }
            // The flag is set and the old list is cleared before the request, so the view doesn't
            // show issues for the previous problem while loading.
            isIssuesLoading = true
            listIssueIds = null
            view?.resetIssuesList()
            mRepository.geIssuesWorkorders(
                problemId,
                propertyId,
                object : AddWorkorderRepository.IssuesListener {

                    override fun onIssuesListLoaded(listIssues: RealmList<IssueId>?) {
                        isIssuesLoading = false
                        // Reads `problemId` when the callback fires, not when the request was
                        // sent. If the selection changed in between, the cache key is the newer
                        // problem.
                        issueProblemId = problemId
                        listIssueIds = listIssues
                        view?.initIssuesList(listIssues)
                    }

                    // The cache is left empty, so the next selection of the same problem requests
                    // the issues again.
                    override fun onIssuesError() {
                        isIssuesLoading = false
                    }
                })
        }
    }

    override fun viewIsReady() {
        // The categories request always runs. The equipment and locations requests below depend on
        // role, features and the Entrata setting.
        mRepository.getCategories(object: AddWorkorderRepository.CategoriesListener {
            override fun onCategoryListLoaded(list: RealmList<WorkOrderProblemCategory>?) {
                categories = list
                view?.initCategoriesList(list)
            }
        }, propertyId)
        // Equipment loads only for non-resident users whose stored features include at least one
        // of the slugs `wom`, `nwo` or `ewo`.
        if (!App.dataManager.isResident() &&
            (dbHelper.getFeatureBySlugFromDB("wom") != null ||
                    dbHelper.getFeatureBySlugFromDB("nwo") != null ||
                    dbHelper.getFeatureBySlugFromDB("ewo") != null)
        ) {
            mRepository.getEquipments(object: AddWorkorderRepository.EquipmentsListener {
                override fun onEquipmentsListLoaded(list: RealmList<EquipmentCategory>?) {
                    equipments = list
                    view?.initEquipmentsList(list)
                }
            }, propertyId)
        }

        // Locations are not requested when Entrata is enabled, so the location list stays empty in
        // that case.
        if (!dbHelper.isEntrataEnabled()) {
            mRepository.getLocations(object : AddWorkorderRepository.LocationsListener {
                override fun onLocationsListLoaded(list: RealmList<Location>?) {
                    // A null list is not passed to the view.
                    list?.let { view?.initLocationList(it) }
                }
            }, propertyId)
        }
    }

    /**
     * The `propertyId` parameter hides the field of the same name, so the request gets the
     * argument, which defaults to null, not `this.propertyId`.
     */
    fun addNormal(notifyId: String?, isResidentFacing: Boolean,
                  questionsModelsForSubmit: List<Questions>,
                  listener: AddWorkorderPresenterListener, propertyId: String? = null) {
        val normalWorkOrderRequest = AddNormalWorkorderRequest()
        normalWorkOrderRequest.usersId = App.dataManager.getUserId()
        normalWorkOrderRequest.propertyId = propertyId
        normalWorkOrderRequest.token = App.dataManager.getToken()
        normalWorkOrderRequest.firstname = App.dataManager.getFirstName()
        normalWorkOrderRequest.lastname = App.dataManager.getLastName()
        // These view reads give null if the view is detached, and the request then carries null
        // for those fields.
        normalWorkOrderRequest.description = view?.getDescription()
        normalWorkOrderRequest.problem = problem
        normalWorkOrderRequest.problemId = problemId
        normalWorkOrderRequest.issueId = issueId
        normalWorkOrderRequest.location = location
        normalWorkOrderRequest.locationId = locationId
        normalWorkOrderRequest.havePet = view?.getStatusHavePet()
        normalWorkOrderRequest.estimateNeeded = view?.getStatusEstimateNeeded()
        normalWorkOrderRequest.permissionToEnter = view?.getStatusPermissionEnter()
        normalWorkOrderRequest.entryNote = view?.getEntryNote()
        normalWorkOrderRequest.unitsId = unitId
        // Always sent as a normal work order, whatever the user role.
        normalWorkOrderRequest.catSlug = "nwo"
        normalWorkOrderRequest.customForms = ArrayList(questionsModelsForSubmit)

        // With no assignee selected, `assignedToGroup` is set to null and `assignedTo` is left
        // unset.
        if (selectedStaffAndGroup?.isStaff == true) {
            normalWorkOrderRequest.assignedTo = selectedStaffAndGroup?.id
        } else {
            normalWorkOrderRequest.assignedToGroup = selectedStaffAndGroup?.id
        }

        normalWorkOrderRequest.category = categoryName
        normalWorkOrderRequest.categoryId = categoryId
        normalWorkOrderRequest.suiteId = suiteId
        normalWorkOrderRequest.equipmentId = equipmentId
        normalWorkOrderRequest.equipmentCategoryId = equipmentCategoryId
        normalWorkOrderRequest.isResidentFacing = isResidentFacing
        normalWorkOrderRequest.additionNotify = view?.getStatusAdditionalNotify()

        // Approval is needed only if the property setting `approveWorkorderEnable` is true and the
        // user lacks the `woapprove` feature. For example, with the setting on and no `woapprove`
        // feature, the result is true. A missing setting, or any exception while reading it, gives
        // false.
        try {
            if (dbHelper.getValidateSettingPropertyData()?.approveWorkorderEnable == true) {
                normalWorkOrderRequest.isApprovalNeeded = dbHelper
                    .getFeatureBySlugFromDB("woapprove") == null
            } else {
                normalWorkOrderRequest.isApprovalNeeded = false
            }
        } catch (e: Exception) {
            normalWorkOrderRequest.isApprovalNeeded = false
        }

        // Each extra notify address from the view is wrapped in its own `ToEmailModel`. A null
        // list gives an empty one.
        val toEmailsList = ArrayList<ToEmailModel>()
        view?.getAdditionalNotifyList()?.let {
            for (item in it) {
                val emailModel = ToEmailModel()
                emailModel.email = item
                toEmailsList.add(emailModel)
            }
        }

        normalWorkOrderRequest.toEmails = toEmailsList

        // With no explicit `notifyId`, the current user's id is used.
        if (notifyId != null) {
            normalWorkOrderRequest.notifyId = notifyId
        } else {
            val app = App.dataManager
            normalWorkOrderRequest.notifyId = app?.getUserId()
        }

        // Photos are serialized through `ViewUtil` only when the view exposes a URI list.
        // Otherwise `imagesa` is left unset.
        view?.photoListUri?.let { it ->
            val workOrderImages = ViewUtil
                .prepareSerializedBitmaps(it, context, activity)
            normalWorkOrderRequest.imagesa = workOrderImages
        }

        // Residents post to the resident API and every other role to the staff endpoint. Both
        // return the same response type.
        val call: Call<AddNormalWorkorderResponse> = if (App.dataManager.isResident()) {
            App.serverResidentAPI.addNormalWorkOrder(normalWorkOrderRequest)
        } else {
            App.appComponent.getServerAPI().addNormalWorkOrderStaff(normalWorkOrderRequest)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNormalWorkorderResponse> {
                override fun onResponse(response: AddNormalWorkorderResponse?) {
                    // A null response is still passed to the listener as a finished add.
                    listener.addWorkorderFinished(response)
                }
                override fun onFailure(call: Call<AddNormalWorkorderResponse>,
                                       errorModel: ErrorModel,
                                       isRetryOption: Boolean) {
                    listener.onError()
                }
            })
    }

    /**
     * Uses the `propertyId` and `suiteId` fields and always calls the resident API, whatever the
     * role. The view description is sent as the message.
     */
    fun addEmergency(listener: AddWorkorderPresenterListener) {
        val emergencyWorkOrderRequest = AddEmergencyWorkorderRequest()
        emergencyWorkOrderRequest.setUsersId(App.dataManager.getUserId())
        emergencyWorkOrderRequest.setPropertyId(propertyId)
        emergencyWorkOrderRequest.setToken(App.dataManager.getToken())
        emergencyWorkOrderRequest.setFirstname(App.dataManager.getFirstName())
        emergencyWorkOrderRequest.setLastname(App.dataManager.getLastName())
        emergencyWorkOrderRequest.setSuiteId(suiteId)
        emergencyWorkOrderRequest.setMessage(view?.getDescription())
        val call = App.serverResidentAPI.addEmergencyWorkOrder(emergencyWorkOrderRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNormalWorkorderResponse> {
            override fun onResponse(response: AddNormalWorkorderResponse?) {
                listener.addWorkorderFinished(response)
            }
            override fun onFailure(call: Call<AddNormalWorkorderResponse>, errorModel: ErrorModel,
                                   isRetryOption: Boolean) {
                listener.onError()
            }
        })
    }

    /**
     * Rebuilds the whole work order as form parts. If no cached details record exists for
     * `serviceId`, then `message` is empty, `resident_facing` is the text "null", and `notify_id`
     * is "[]".
     */
    fun editWorkorder(serviceId: String,
                      questionsModelsForSubmit: List<Questions>,
                      listener: AddWorkorderPresenterListener) {
        val data = mRealm.where(WorkorderNormalDetailsResponse::class.java)
            .equalTo("id", serviceId)
            .findFirst()

        val toEmailsList = ArrayList<ToEmailModel>()
        view?.getAdditionalNotifyList()?.let {
            for (item in it) {
                val emailModel = ToEmailModel()
                emailModel.email = item
                toEmailsList.add(emailModel)
            }
        }

        // The email list is sent as one JSON string inside a single form field, not as separate
        // parts.
        val gson = Gson()
        val jsonToEmailsArray = gson.toJson(toEmailsList)

        // Notify ids come from the cached record, not from the view, so the edit re-sends the
        // stored recipients.
        val array = ArrayList<String>()
        data?.serviceData?.notifyIdDetail?.let { it ->
            for (item in it) {
                item?.id?.let {array.add(it)}
            }
        }

        val notifiIdString = gson.toJson(array)

        val multipartBodyBuilder = ArrayList<MultipartBody.Part>()
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("notify_id", notifiIdString))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("toEmails", jsonToEmailsArray))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("property_id", propertyId ?: ""))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("category_id", categoryId))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("description", view?.getDescription() ?: ""))
        multipartBodyBuilder.add(MultipartBody
            .Part.createFormData("message", data?.serviceData?.message ?: ""))
        // `toString()` on a null Boolean gives "null", so a detached view sends that text for
        // these flags.
        multipartBodyBuilder.add(MultipartBody
            .Part.createFormData("estimate_needed", view?.getStatusEstimateNeeded().toString()))
        multipartBodyBuilder.add(MultipartBody
            .Part.createFormData("have_pet", view?.getStatusHavePet().toString()))
        multipartBodyBuilder.add(MultipartBody
            .Part.createFormData("entry_note", view?.getEntryNote() ?: ""))
        multipartBodyBuilder.add(MultipartBody
            .Part.createFormData("permission_to_enter", view?.getStatusPermissionEnter().toString()))
        // Unlike the other text fields, `location` is left out when empty instead of being sent as
        // an empty value.
        if (location.isNotEmpty()) {
            multipartBodyBuilder.add(MultipartBody.Part.createFormData("location", location))
        }
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("problem_id", problemId))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("problem", problem))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("issue_id", issueId))
        multipartBodyBuilder.add(MultipartBody.Part
            .createFormData("resident_facing", data?.serviceData?.residentFacing.toString()))
        multipartBodyBuilder.add(MultipartBody.Part.createFormData("units_id", unitId))

        if (suiteId.isNotEmpty()) {
            multipartBodyBuilder.add(MultipartBody.Part.createFormData("suite_id", suiteId))
        }

        multipartBodyBuilder.add(MultipartBody.Part
            .createFormData("addition_notify", view?.getStatusAdditionalNotify().toString()))
        // The question answers are serialized into one JSON string field with `BaseUtil`.
        multipartBodyBuilder.add(MultipartBody.Part
            .createFormData("custom_work_orders_questions",
                BaseUtil.toJson(questionsModelsForSubmit)))

        // Each equipment field is added only when set. A null id leaves the part out completely.
        equipmentCategoryId?.let {
            multipartBodyBuilder.add(MultipartBody
                .Part.createFormData("equipment_category_id", it))
        }
        equipmentId?.let {
            multipartBodyBuilder.add(MultipartBody.Part.createFormData("equipment_id", it))
        }

        // With no assignee, an empty string is sent as `assigned_to_group`.
        val assignedTo = selectedStaffAndGroup?.id ?: ""
        if (selectedStaffAndGroup?.isStaff == true) {
            multipartBodyBuilder.add(MultipartBody.Part.createFormData("assigned_to", assignedTo))
        } else {
            multipartBodyBuilder.add(MultipartBody.Part.createFormData("assigned_to_group", assignedTo))
        }

        // Each file becomes a part named by its position (`file0`, `file1`, …) with its own file
        // name and a fixed JPEG media type.
        view?.photoListFiles?.let {
            list ->
                for ((index, value) in list.withIndex()) {
                    val requestFile = value.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    multipartBodyBuilder.add(MultipartBody.Part
                        .createFormData("file$index", value.name, requestFile))
                }
        }
        val call: Call<AddNormalWorkorderResponse> = App.appComponent.getServerAPI()
            .editWorkOrder(serviceId, multipartBodyBuilder)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNormalWorkorderResponse> {
            override fun onResponse(response: AddNormalWorkorderResponse?) {
                // A null response is dropped, so the listener gets neither the finish call nor the
                // error call.
                response?.let { listener.editWorkorderFinished(it) }
            }
            override fun onFailure(call: Call<AddNormalWorkorderResponse>, errorModel: ErrorModel,
                                   isRetryOption: Boolean) {
                listener.onError()
            }
        })

    }

    /**
     * Callers get add results, which may be null, edit results, which are never null, and one
     * error signal with no details, since the `ErrorModel` is not passed on.
     */
    interface AddWorkorderPresenterListener {
        fun addWorkorderFinished(response: AddNormalWorkorderResponse?)
        fun editWorkorderFinished(response: AddNormalWorkorderResponse)
        fun onError()
    }

}
