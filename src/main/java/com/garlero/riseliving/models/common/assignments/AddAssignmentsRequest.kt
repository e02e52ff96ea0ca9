/*
 * Holds a request body that Gson turns into JSON, writing each property under the snake_case key
 * named in its @SerializedName. Every property starts as null, so a caller sets only what a given
 * request needs. With Gson's default settings, null properties are left out of the output. With a
 * Gson instance that keeps only @Expose fields, the annotations on every property keep them all in
 * the JSON.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddAssignmentsRequest {

    @SerializedName("assignment_id")
    @Expose
    var assignmentId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("assignment_category_id")
    @Expose
    var categoryId: String? = null

    /**
     * userTypeId is the only number here, so it is written as a JSON number while the ids around
     * it are strings.
     */
    @SerializedName("user_type_id")
    @Expose
    var userTypeId: Int? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("is_app")
    @Expose
    var isApp: Boolean? = null

    @SerializedName("assignment_custom_fields")
    @Expose
    var customFields: ArrayList<CustomField>? = null

    /**
     * Sent as a plain list of strings, unlike images, whose entries are objects wrapping a url.
     */
    @SerializedName("deleted_images")
    @Expose
    var deletedImages: List<String>? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<Image>? = null

    /**
     * Each image becomes an object with a single url key; url is non-null, so every Image must be
     * built with one.
     */
    class Image(
        @SerializedName("url") @Expose
        var url: String
    )

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
}
