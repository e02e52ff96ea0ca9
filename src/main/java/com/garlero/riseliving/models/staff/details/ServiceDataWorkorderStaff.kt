/*
 * Realm-persistable, Java-serializable record of one staff work order or service item as returned
 * by the API. Gson fills it field by field from the keys named in @SerializedName. Nested objects
 * such as the unit, resident, assignees and category map to their own model types, and arrays map
 * to RealmList, so the whole graph can be written to Realm together. Being a RealmObject, the
 * class must stay open and keep a no-argument constructor, which the all-defaulted properties
 * provide.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.AssignmentCategoryId
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.NotifyId
import com.garlero.riseliving.models.common.PropertyReservationId
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.ServicesCategoryId
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.assignments.AssignmentCustomField
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.EquipmentCategoryId
import com.garlero.riseliving.models.common.tasks.EquipmentId
import com.garlero.riseliving.models.common.tasks.Estimation
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.resident.common.ToEmail
import com.garlero.riseliving.models.resident.workorder.ApproveActionBy
import com.garlero.riseliving.models.staff.workorder.WorkOrderPropertyData

import io.realm.RealmList
import io.realm.RealmObject

import java.io.Serializable

/** The started, closed and re-opened keys are capitalised in the JSON, as in common.Service. */
open class ServiceDataWorkorderStaff : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * Numeric status code kept as Int?. It is separate from isBooked, approvalStatus and the
     * Boolean status field, each of which is parsed from its own key.
     */
    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("closure_note")
    @Expose
    var closureNote: String? = null

    @SerializedName("kiosk_id")
    @Expose
    var kioskId: String? = null

    /**
     * The money fields differ in type: amountPaid and amountDue are Float, while totalPrice is a
     * String, so arithmetic across them needs a conversion first.
     */
    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Float? = null

    @SerializedName("confirm_date")
    @Expose
    var confirmDate: String? = null

    @SerializedName("cancelled_date")
    @Expose
    var cancelledDate: String? = null

    /**
     * Boolean? flags like this one read null when the key is missing, so a check such as
     * isAddedbyKios == true treats a missing key as false.
     */
    @SerializedName("is_addedby_kios")
    @Expose
    var isAddedbyKios: Boolean? = null

    @SerializedName("reservation_note")
    @Expose
    var reservationNote: String? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("valid_pass")
    @Expose
    var validPass: Boolean? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("is_closed")
    @Expose
    var isClosed: Boolean? = null

    @SerializedName("is_confirm_by_resident")
    @Expose
    var isConfirmByResident: Boolean? = null

    @SerializedName("property_data")
    @Expose
    var propertyData: WorkOrderPropertyData? = null

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("resident_facing")
    @Expose
    var residentFacing: Boolean? = null

    @SerializedName("suite_id")
    @Expose
    var suiteId: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("is_booked")
    @Expose
    var isBooked: Int? = null

    /**
     * A single String, not a list, unlike images and documents, which are RealmLists.
     */
    @SerializedName("package_images")
    @Expose
    var packageImages: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    /**
     * Arrays are RealmList rather than ArrayList because Realm persists list fields only as
     * RealmList; they stay null, not empty, when the key is absent.
     */
    @SerializedName("labors")
    @Expose
    var labors: RealmList<Labor>? = null

    @SerializedName("materials")
    @Expose
    var materials: RealmList<Material>? = null

    @SerializedName("estimation")
    @Expose
    var estimation: RealmList<Estimation>? = null

    @SerializedName("carrier")
    @Expose
    var carrier: String? = null

    @SerializedName("total_price")
    @Expose
    var totalPrice: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("entry_note")
    @Expose
    var entryNote: String? = null

    @SerializedName("approval_status")
    @Expose
    var approvalStatus: Int? = null

    @SerializedName("last_updated")
    @Expose
    var lastUpdated: String? = null

    /**
     * Rating is an Int, so a fractional JSON value such as 4.5 makes parsing fail rather than
     * round.
     */
    @SerializedName("rating")
    @Expose
    var rating: Int? = null

    @SerializedName("have_pet")
    @Expose
    var havePet: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("wo_decline_reason")
    @Expose
    var woDeclineReason: String? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("reject_reason")
    @Expose
    var rejectReason: String? = null

    @SerializedName("estimate_needed")
    @Expose
    var estimateNeeded: Boolean? = null

    @SerializedName("to_emails")
    @Expose
    var toEmails: RealmList<ToEmail>? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String? = null

    /**
     * Dates and times such as created, timefrom and timeto are kept as raw strings; nothing here
     * parses them into date types, so they hold whatever text the server sends.
     */
    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("assignment_custom_fields")
    @Expose
    var assignmentCustomFields: RealmList<AssignmentCustomField>? = null

    @SerializedName("rejected_date")
    @Expose
    var rejectedDate: String? = null

    @SerializedName("Re_Opened_Date")
    @Expose
    var reOpenedDate: String? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("approve_action_date")
    @Expose
    var approveActionDate: String? = null

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("service_close_date")
    @Expose
    var serviceCloseDate: String? = null

    /**
     * RealmList<String> stores plain strings as a primitive list, so the names are kept without
     * wrapper objects.
     */
    @SerializedName("guest_names")
    @Expose
    var guestNames: RealmList<String>? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    @SerializedName("assignment_category_id")
    @Expose
    var assignmentCategoryId: AssignmentCategoryId? = null

    /**
     * The Kotlin name differs from the key, so code must read notifyIdDetail; the same holds for
     * issueDetail, categoryIdDetail, equipmentCategoryIdDetail, problemIdDetail and
     * equipmentIdDetail.
     */
    @SerializedName("notify_id")
    @Expose
    var notifyIdDetail: RealmList<NotifyId>? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("addition_notify")
    @Expose
    var additionNotify: Boolean? = null

    @SerializedName("issue_id")
    @Expose
    var issueDetail: IssueDetail? = null

    /**
     * Shares the AssignedTo type with assignedTo but comes from the separate assigned_to_group
     * key.
     */
    @SerializedName("assigned_to_group")
    @Expose
    var assignedToGroup: AssignedTo? = null

    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    @SerializedName("category_id")
    @Expose
    var categoryIdDetail: CategoryIdDetail? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: ServicesCategoryId? = null

    @SerializedName("equipment_category_id")
    @Expose
    var equipmentCategoryIdDetail: EquipmentCategoryId? = null

    /**
     * ProblemIdDetail and Suite are themselves Serializable. Java serialization of this object
     * needs every non-null nested value to be Serializable, or writing it out throws
     * NotSerializableException.
     */
    @SerializedName("problem_id")
    @Expose
    var problemIdDetail: ProblemIdDetail? = null

    @SerializedName("equipment_id")
    @Expose
    var equipmentIdDetail: EquipmentId? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: ResidentId? = null

    @SerializedName("suite")
    @Expose
    var suite: Suite? = null

    @SerializedName("approve_action_by")
    @Expose
    var approveActionBy: ApproveActionBy? = null

    @SerializedName("Re_Opened_By")
    @Expose
    var reOpenedBy: ReOpenedBy? = null

    @SerializedName("Started_Date")
    @Expose
    var startedDate: String? = null

    @SerializedName("Started_By")
    @Expose
    var startedBy: StartedBy? = null

    @SerializedName("property_reservation_id")
    @Expose
    var propertyReservationId: PropertyReservationId? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: AssignedTo? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    /**
     * Questions list for the work order, distinct from the reservation booking questions, which
     * ReservationsDetailsResponse keeps as an ArrayList of CustomQuestion.
     */
    @SerializedName("custom_work_orders_questions")
    @Expose
    var customWorkOrdersQuestions: RealmList<Questions>? = null

    @SerializedName("Closed_By")
    @Expose
    var closedBy: ClosedBy? = null

    /**
     * The unit and user references reuse the common UnitsId and UsersId models that the
     * reservation responses also use.
     */
    @SerializedName("units_id")
    @Expose
    var unitsId: UnitsId? = null
}
