/*
 * Gson fills this from the server's list of assignment categories: a numeric code plus one Datum
 * per category. Each Datum can carry its own list of custom fields, each of which says whether it
 * is required. Every field is nullable and defaults to null, so a key missing from the reply
 * simply stays null.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentsCategoryResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum>? = null

    /**
     * One category entry. Its customFields list uses the CustomField class nested below, not any
     * other class with that name in the package.
     */
    inner class Datum {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("custom_fields")
        @Expose
        var customFields: List<CustomField>? = null

        @SerializedName("integration_type")
        @Expose
        var integrationType: String? = null

        @SerializedName("added_by")
        @Expose
        var addedBy: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("is_resident_facing")
        @Expose
        var isResidentFacing: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        /**
         * The server's "__v" key is stored here as v.
         */
        @SerializedName("__v")
        @Expose
        var v: Int? = null
    }

    /**
     * Describes one custom field that a category defines: its id, its name and whether it must be
     * filled in.
     */
    inner class CustomField {
        @SerializedName("is_required")
        @Expose
        var isRequired: Boolean? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}
