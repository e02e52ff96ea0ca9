/*
 * Gson target for the details call of a single work order: a code and message, the work order
 * record under service_data, and its message thread and task lists. ServiceData holds the record's
 * people, dates, amounts, status codes and nested equipment, issue and question objects. The lists
 * are RealmLists, but the response and ServiceData are plain classes, not RealmObjects, so these
 * lists are unmanaged and live only in memory unless copied into Realm separately.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.NotifyId
import com.garlero.riseliving.models.common.ServicesCategoryId
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.EquipmentCategoryId
import com.garlero.riseliving.models.common.tasks.EquipmentId
import com.garlero.riseliving.models.common.tasks.Estimation
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.models.common.tasks.TaskDatum
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.models.common.workorders.IssueId
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.resident.workorder.ApproveActionBy
import com.garlero.riseliving.models.staff.details.Suite
import io.realm.RealmList

class ServiceDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData? = null

    @SerializedName("thread_data")
    @Expose
    var threadData: RealmList<ThreadDatum>? = null

    @SerializedName("task_data")
    @Expose
    var taskData: RealmList<TaskDatum>? = null

    /**
     * An inner class, so each ServiceData instance is tied to an enclosing ServiceDetailsResponse.
     * It is a different type from the ServiceData nested in MarkPickUpPackageRequest.
     */
    inner class ServiceData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * servicesCategoryId, usersId and unitsId arrive as objects here, whereas the staff list
         * row carries servicesCategoryId and unitsId as plain id strings.
         */
        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: ServicesCategoryId? = null

        @SerializedName("images")
        @Expose
        var images: RealmList<Image>? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: UnitsId? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("problem")
        @Expose
        var problem: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null

        @SerializedName("location")
        @Expose
        var location: String? = null

        @SerializedName("suite")
        @Expose
        var suite: Suite? = null

        @SerializedName("service_number")
        @Expose
        var serviceNumber: String? = null

        @SerializedName("have_pet")
        @Expose
        var havePet: Boolean? = null

        @SerializedName("permission_to_enter")
        @Expose
        var permissionToEnter: Boolean? = null

        @SerializedName("estimate_needed")
        @Expose
        var estimateNeeded: Boolean? = null

        /**
         * workOrderStatus and approvalStatus are integer codes, matching the Int fields with the
         * same keys on the staff list row.
         */
        @SerializedName("work_order_status")
        @Expose
        var workOrderStatus: Int? = null

        @SerializedName("approval_status")
        @Expose
        var approvalStatus: Int? = null

        @SerializedName("entry_note")
        @Expose
        var entryNote: String? = null

        @SerializedName("closure_note")
        @Expose
        var closureNote: String? = null

        /**
         * A Double here, while the staff list row parses amount_due as a Float, so the same amount
         * can differ in its low digits between the two models.
         */
        @SerializedName("amount_due")
        @Expose
        var amountDue: Double? = null

        @SerializedName("amount_paid")
        @Expose
        var amountPaid: Double? = null

        @SerializedName("rating")
        @Expose
        var rating: Int? = null

        /**
         * The actor objects and the date strings are separate fields, and the dates stay as server
         * text without being parsed.
         */
        @SerializedName("started_by")
        @Expose
        var startedBy: StartedBy? = null

        @SerializedName("closed_by")
        @Expose
        var closedBy: ClosedBy? = null

        @SerializedName("re_opened_by")
        @Expose
        var reOpenedBy: ReOpenedBy? = null

        @SerializedName("started_date")
        @Expose
        var startedDate: String? = null

        @SerializedName("service_close_date")
        @Expose
        var serviceCloseDate: String? = null

        @SerializedName("re_opened_date")
        @Expose
        var reOpenedDate: String? = null

        @SerializedName("approve_action_by")
        @Expose
        var approveActionBy: ApproveActionBy? = null

        @SerializedName("approve_action_date")
        @Expose
        var approveActionDate: String? = null

        /**
         * assignedTo and assignedToGroup both use AssignedTo. On the staff list row the same
         * assigned_to key is a plain string, so the two models cannot be used in place of each
         * other.
         */
        @SerializedName("assigned_to")
        @Expose
        var assignedTo: AssignedTo? = null

        @SerializedName("assigned_to_group")
        @Expose
        var assignedToGroup: AssignedTo? = null

        @SerializedName("equipment_category_id")
        @Expose
        var equipmentCategoryId: EquipmentCategoryId? = null

        @SerializedName("equipment_id")
        @Expose
        var equipmentId: EquipmentId? = null

        @SerializedName("issue_id")
        @Expose
        var issueId: IssueId? = null

        /**
         * customWorkOrdersQuestions, notifyId and estimation are unmanaged RealmLists and are null
         * when their key is missing.
         */
        @SerializedName("custom_work_orders_questions")
        @Expose
        var customWorkOrdersQuestions: RealmList<Questions>? = null

        @SerializedName("notify_id")
        @Expose
        var notifyId: RealmList<NotifyId>? = null

        @SerializedName("estimation")
        @Expose
        var estimation: RealmList<Estimation>? = null
    }
}
