/*
 * Gson fills this from the server's reply for one assignment, and its Realm lists can hold custom
 * fields, documents and images. The getters turn the raw nullable fields into display strings.
 * getCreatedDate and getExpiryDate pass the timestamps through TimeUtil. getUserName and
 * getAddedBy read the author's display name. Callers can use these getters without null checks,
 * because each one returns a String instead of null.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.AssignmentCategoryId
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmList

open class AssignmentDetailResponse {
    @SerializedName("assignment_custom_fields")
    @Expose
    var assignmentCustomFields: RealmList<AssignmentCustomField>? = null

    @SerializedName("assignment_category")
    @Expose
    var assignmentCategory: AssignmentCategoryId? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("author")
    @Expose
    var author: UsersId? = null

    @SerializedName("resident")
    @Expose
    var resident: ResidentId? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    var errorMessage: String? = null

    /**
     * If author or its display name is null, Kotlin's nullable toString returns the text "null",
     * not an empty string.
     */
    fun getUserName(): String {
        return author?.userDisplayName.toString()
    }

    /**
     * Returns an empty string when created is missing, so the result is never null.
     */
    fun getCreatedDate(): String {
        return if (created != null) {
            TimeUtil.getDateFromLists(created!!)
        }else{
            ""
        }
    }

    fun getAssignmentDescription(): String {
        return if (description != null){
            description!!
        }else{
            ""
        }
    }

    /**
     * Reads a timestamp with milliseconds and a literal Z suffix, then rewrites it as an
     * abbreviated month, a day without a leading zero and a four-digit year. A missing value gives
     * an empty string.
     */
    fun getExpiryDate() : String {
        return if (expirationDate != null){
            TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", expirationDate!!)
        }else{
            ""
        }
    }

    /**
     * Returns the same value as getUserName, including "null" when there is no author.
     */
    fun getAddedBy() : String {
        return author?.userDisplayName.toString()
    }
}
