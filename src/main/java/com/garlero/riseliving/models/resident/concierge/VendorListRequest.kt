/*
 * Request for one page of vendors, filtered by property and concierge category.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VendorListRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("concierge_category_id")
    @Expose
    var conciergeCategoryId: String? = null

    /**
     * pageNumber is boxed; left null, Gson leaves page_number out of the body by default.
     */
    @SerializedName("page_number")
    @Expose
    var pageNumber: Int? = null

    /**
     * This flag is boxed as well, so unset means omitted rather than false.
     */
    @SerializedName("exclude_related_properties")
    @Expose
    var excludeRelatedProperties: Boolean? = null
}
