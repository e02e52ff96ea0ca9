/*
 * Request body for a paged notification list, filtered by unit, service category and a list of
 * work order status codes. Fields left null are omitted under Gson's default settings.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    /**
     * The page number is sent as a string, not a number.
     */
    @SerializedName("page_number")
    @Expose
    var pageNumber: String? = null

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: ArrayList<Int>? = null
}
