/*
 * Realm-cached row that Gson fills from one entry of the staff work order list. Server keys map
 * through @SerializedName, and the fields without it are still Realm columns that the app sets
 * after parsing. Nested objects such as unit, author, service and property are linked Realm
 * objects saved with the row.
 */
package com.garlero.riseliving.models.newApi.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.Service
import com.garlero.riseliving.models.common.ServiceId
import com.garlero.riseliving.models.common.ToUsersId
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.staff.workorder.WoPropertyInfo

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One row of the staff work order list, cached by id. itemType, woType, createdMs,
 * countUnreadNotifications and assignedToUserName are filled in by the app, not by the server.
 */
open class NewNotificationsStaffItem : RealmObject() {

    /**
     * An update-style Realm save of an item whose id is already stored overwrites every column of
     * that row. App-set fields such as countUnreadNotifications must be filled in on this copy
     * before saving, or they go back to their defaults.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    var itemType: String? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("unit")
    @Expose
    var unit: UnitsId? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("author")
    @Expose
    var author: UsersId? = null

    /**
     * assignedTo is the raw string from assigned_to, while assignedUser and assignedGroup carry
     * parsed objects, and assignedToUserName is a separate local field.
     */
    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    @SerializedName("to_users_id")
    @Expose
    var toUsersId: RealmList<ToUsersId>? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: RealmList<String>? = null

    /**
     * A primitive Int with default 0, so an item fresh from the server reports zero unread until
     * the app sets it.
     */
    var countUnreadNotifications: Int = 0

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("total_price")
    @Expose
    var totalPrice: Double? = null

    @SerializedName("approval_status")
    @Expose
    var approvalStatus: Int? = null

    var woType: String? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: ServiceId? = null

    @SerializedName("service")
    @Expose
    var service: Service? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String? = null

    @SerializedName("assigned_group")
    @Expose
    var assignedGroup: AssignedTo? = null

    @SerializedName("assigned_user")
    @Expose
    var assignedUser: AssignedTo? = null

    /**
     * Parsed as Float here, whereas totalPrice is a Double; both stay null when the server omits
     * them.
     */
    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("problem")
    @Expose
    var problem: String? = null

    /**
     * An Int, not a Boolean, so callers compare it to a number.
     */
    @SerializedName("is_booked")
    @Expose
    var isBooked: Int? = null

    /**
     * The server sends an object under this key, and it is parsed into a full
     * AvailableReservationsItem. Because that type has an id primary key, Realm stores it as a
     * link to the amenity row with that id.
     */
    @SerializedName("property_reservation_id")
    @Expose
    var propertyReservationId: AvailableReservationsItem? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: ResidentId? = null

    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    /**
     * A Long defaulting to 0 that never comes from the server, so 0 means it has not been set.
     */
    var createdMs: Long = 0

    @SerializedName("property")
    @Expose
    var property: WoPropertyInfo? = null

    var assignedToUserName: String? = null
}
