/*
 * Gson body for editing an assignment. It carries the ids of the assignment, unit, category,
 * property, resident and user, along with the description and expiry date. It also holds the
 * custom field values, any new images and the ids of images to drop. Under Gson's default
 * settings, null fields are left out of the written JSON, so only the fields that were set get
 * sent.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.NewImage

class EditAssignmentsRequest {

    @SerializedName("assignment_id")
    @Expose
    var assignmentId: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    /**
     * Sent under assignment_category_id, even though the property is named categoryId.
     */
    @SerializedName("assignment_category_id")
    @Expose
    var categoryId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: Int? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("is_app")
    @Expose
    var app: Boolean? = null

    @SerializedName("assignment_custom_fields")
    @Expose
    var customFields: ArrayList<CustomField>? = null

    /**
     * Ids of images to remove.
     */
    @SerializedName("deleted_images")
    @Expose
    var deletedImages: List<String>? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<NewImage>? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

}
