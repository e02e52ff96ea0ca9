/*
 * Builds the JSON body for a paged emergency work order list query, with the same fields and keys
 * as the normal work order request. Strings always go out, empty if unset. The status lists and
 * getPMWorkorders are nullable, so default Gson omits them until assigned.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkorderEmergencyListRequest {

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

    /**
     * Three states: null leaves the key out under default Gson, while true or false sends it
     * explicitly.
     */
    @Expose
    @SerializedName("getPMWorkorders")
    var getPMWorkorders: Boolean? = null

    /**
     * Serializes as an object with only _id.
     */
    class CreatedBy {
        @Expose
        @SerializedName("_id")
        var id = ""
    }
}
