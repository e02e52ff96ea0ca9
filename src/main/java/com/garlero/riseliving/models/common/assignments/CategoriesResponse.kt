/*
 * Gson model of the assignment category list. Each Category holds its id, name and resident-facing
 * flag, and carries its custom fields as Realm CustomField objects.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

class CategoriesResponse {

    @SerializedName("data")
    @Expose
    var data: ArrayList<Category>? = null

    /**
     * Set locally when the request fails; not part of the server response.
     */
    var errorMessage: String? = null

    class Category {

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * Stays false when is_resident_facing is missing from the JSON.
         */
        @SerializedName("is_resident_facing")
        @Expose
        var isResidentFacing: Boolean = false

        /**
         * A RealmList of CustomField; null when the JSON has no custom_fields key.
         */
        @SerializedName("custom_fields")
        @Expose
        var customFields: RealmList<CustomField>? = null
    }
}
