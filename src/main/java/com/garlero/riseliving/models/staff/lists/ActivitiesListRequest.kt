/*
 * Builds the JSON body for a paged activity list query. Gson writes each @Expose field under its
 * serialized key and by default skips nulls, so the nullable filters are left out until set.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActivitiesListRequest {

    @Expose
    @SerializedName("current_page")
    var currentPage = 0

    @Expose
    @SerializedName("number_of_pages")
    var numberOfPages = 10

    @Expose
    @SerializedName("users_id")
    var usersId = ""

    @Expose
    @SerializedName("property_id")
    var propertyId = ""

    @Expose
    @SerializedName("services_category_id")
    var servicesCategoryId = ""

    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Each entry serializes as an object holding only _id, and an empty list is sent as [] rather
     * than dropped.
     */
    @Expose
    @SerializedName("created_by")
    var createdBy: ArrayList<CreatedBy> = ArrayList()

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("startdate")
    var startdate: String? = null

    @Expose
    @SerializedName("enddate")
    var enddate: String? = null

    /**
     * Non-null, so it is always sent, as true unless a caller clears it.
     */
    @Expose
    @SerializedName("is_activity_manager")
    var isActivityManager = true

    @Expose
    @SerializedName("unit_id")
    var unitsId = ""

    class CreatedBy {
        @Expose
        @SerializedName("_id")
        var id = ""
    }
}
