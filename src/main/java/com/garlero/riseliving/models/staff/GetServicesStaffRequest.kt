/*
 * Carries the filter and paging settings of a staff listing request, serialized by Gson. It is
 * open, so subclasses inherit every key. Most filters are nullable and start null, so with Gson's
 * default of skipping nulls only the filters a caller sets reach the JSON.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CreatedBy

open class GetServicesStaffRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * Starts as an empty list rather than null, so this key and created_by are always sent, as
     * empty arrays when nothing is chosen.
     */
    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: ArrayList<Int> = ArrayList()

    @SerializedName("created_by")
    @Expose
    var createdBy: ArrayList<CreatedBy> = ArrayList()

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("startdate")
    @Expose
    var startdate: String? = null

    /**
     * Defaults to 10, and current_page to 0. Both are non-null Ints, so they are sent even if
     * never set.
     */
    @SerializedName("number_of_pages")
    @Expose
    var numberOfPages: Int = 10

    @SerializedName("enddate")
    @Expose
    var enddate: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    /**
     * units_id and unit_id are separate keys, so setting one leaves the other null and omitted.
     */
    @SerializedName("unit_id")
    @Expose
    var unitId: String? = null

    @SerializedName("page_number")
    @Expose
    var pageNumber: String? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String? = null

    @SerializedName("residentId")
    @Expose
    var residentId: String? = null

    @SerializedName("current_page")
    @Expose
    var currentPage: Int = 0

    @SerializedName("packageRoom")
    @Expose
    var packageRoom: String? = null

    @SerializedName("reservation_status")
    @Expose
    var reservationStatus: List<Int>? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    @SerializedName("staff_roles_id")
    @Expose
    var staffRolesId: String? = null

    /**
     * Non-null with a false default, so it is always sent. getCancelValet is nullable and stays
     * out until set.
     */
    @SerializedName("getPMWorkorders")
    @Expose
    var getPMWorkorders: Boolean = false

    @SerializedName("getCancelValet")
    @Expose
    var getCancelValet: Boolean? = null

    @SerializedName("approval_status")
    @Expose
    var approvalStatus: List<Int>? = null

    @SerializedName("package_status")
    @Expose
    var packageStatus: Int? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null
}
