/*
 * Gson target for the reply after images are added to a news post: code and message report the
 * outcome and data holds the resulting post. Every field is nullable, so keys absent from the JSON
 * stay null instead of failing the parse.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.PmApprovalStatus

class AddImagesNewsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * The post record sent back by the server, with its images, approval status and counters; each
     * field may be null and needs a check before use.
     */
    inner class Data {
        @SerializedName("like_users_arr")
        @Expose
        var likeUsersArr: List<Any>? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null

        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("category")
        @Expose
        var category: Int? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("images")
        @Expose
        var images: List<Image>? = null

        @SerializedName("pdfs")
        @Expose
        var pdfs: List<Any>? = null

        @SerializedName("content")
        @Expose
        var content: String? = null

        @SerializedName("views")
        @Expose
        var views: Int? = null

        /**
         * Only a JSON true or false fills this; a missing key leaves it null, which callers must
         * not read as false.
         */
        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("is_sold")
        @Expose
        var isSold: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        /**
         * Typed Any, so Gson keeps whatever JSON type arrives: a number becomes a Double and a
         * string stays a String. The List<Any> fields behave the same way per element.
         */
        @SerializedName("price")
        @Expose
        var price: Any? = null

        @SerializedName("tags")
        @Expose
        var tags: List<Any>? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        /**
         * Gson parses this into the PmApprovalStatus model rather than a raw map.
         */
        @SerializedName("pm_approval_status")
        @Expose
        var pmApprovalStatus: PmApprovalStatus? = null

        @SerializedName("pm_read_status")
        @Expose
        var pmReadStatus: List<Any>? = null

        @SerializedName("__v")
        @Expose
        var v: Int? = null
    }
}
