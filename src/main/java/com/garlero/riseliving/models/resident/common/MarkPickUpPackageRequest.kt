/*
 * Request body for marking a package picked up: the caller's identity, a signed flag and the
 * package's service record. Gson writes the category and unit as nested objects that hold only an
 * _id.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * serviceData and its id holders are created up front, so callers set the nested ids directly.
 */
class MarkPickUpPackageRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData = ServiceData()

    class ServiceData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: IdData = IdData()

        @SerializedName("units_id")
        @Expose
        var unitsId: IdData = IdData()
    }

    /**
     * Used for both nested ids. A fresh IdData with no id set is written as an empty object under
     * Gson's default settings.
     */
    class IdData {
        @SerializedName("_id")
        @Expose
        var id: String? = null
    }
}
