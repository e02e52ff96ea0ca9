/*
 * Builds the JSON body for a paged normal work order list query. Its field names and JSON keys
 * match the emergency work order request one for one. Gson writes every @Expose field under its
 * serialized key and by default skips the null ones.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkorderNormalListRequest {

    @Expose
    @SerializedName("token")
    var token = ""

    @Expose
    @SerializedName("property_id")
    var propertyId = ""

    @Expose
    @SerializedName("users_id")
    var usersId = ""

    @Expose
    @SerializedName("services_category_id")
    var servicesCategoryId = ""

    @Expose
    @SerializedName("staff_roles_id")
    var staffRolesId = ""

    @Expose
    @SerializedName("page_number")
    var pageNumber = ""

    @Expose
    @SerializedName("units_id")
    var unitsId = ""

    @Expose
    @SerializedName("startdate")
    var startdate = ""

    @Expose
    @SerializedName("enddate")
    var enddate = ""

    /**
     * Filters by status codes when set; null omits the key, while an empty list sends [].
     */
    @Expose
    @SerializedName("work_order_status")
    var workOrderStatus: List<Int>? = null

    @Expose
    @SerializedName("reservation_status")
    var reservationStatus = ""

    @Expose
    @SerializedName("created_by")
    var createdBy: ArrayList<CreatedBy> = ArrayList()

    @Expose
    @SerializedName("package_status")
    var packageStatus: List<Int>? = null

    @Expose
    @SerializedName("service_number")
    var serviceNumber = ""

    @Expose
    @SerializedName("getPMWorkorders")
    var getPMWorkorders: Boolean? = null

    /**
     * Nested in this class, so it is a distinct type from the same-shaped CreatedBy in the other
     * requests and cannot be passed between them.
     */
    class CreatedBy {
        @Expose
        @SerializedName("_id")
        var id = ""
    }
}
