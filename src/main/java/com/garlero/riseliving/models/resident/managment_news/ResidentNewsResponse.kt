/*
 * Gson-mapped reply for a list of news posts: code, listCount and countData sit beside result, a
 * list of Result entries, each of which nests Image, LikeUsersArr and PmReadStatus lists. All
 * properties are nullable with null defaults, so callers must null-check before reading any nested
 * list.
 */
package com.garlero.riseliving.models.resident.managment_news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResidentNewsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Declared as a list of Any, so Gson fills it with generic values such as Double for JSON
     * numbers and maps for JSON objects, not typed models.
     */
    @SerializedName("count_data")
    @Expose
    var countData: ArrayList<Any>? = null

    @SerializedName("list_count")
    @Expose
    var listCount: Int? = null

    @SerializedName("result")
    @Expose
    var result: ArrayList<Result>? = null

    /**
     * status and url are read straight from each image object, and nothing here checks that url is
     * present.
     */
    inner class Image (

        @SerializedName("_id")
        @Expose
        var id: String? = null,
        @SerializedName("status")
        @Expose
        var status: Boolean? = null,
        @SerializedName("url")
        @Expose
        var url: String? = null

        )

    inner class LikeUsersArr(
        @SerializedName("_id")
        @Expose
        var id: String? = null

        )

    /**
     * isRead holds the is_read flag for the user named in usersId.
     */
    inner class PmReadStatus(
        @SerializedName("_id")
        @Expose
        var id: String? = null,

        @SerializedName("is_read")
        @Expose
        var isRead: Boolean? = null,

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null
    )

    /**
     * Several property names differ from their JSON keys: category reads categoryIndex, pdfs reads
     * documents and v reads __v. The Kotlin name can change without effect, but each
     * SerializedName value must match the server key; pdfs and tags stay untyped lists of Any.
     */
    inner class Result(
        @SerializedName("categoryIndex")
        @Expose
        var category: Int? = null,

        @SerializedName("content")
        @Expose
        var content: String? = null,

        @SerializedName("created")
        @Expose
        var created: String? = null,

        @SerializedName("_id")
        @Expose
        var id: String? = null,

        @SerializedName("images")
        @Expose
        var images: ArrayList<Image>? = null,

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null,

        @SerializedName("is_sold")
        @Expose
        var isSold: Boolean? = null,

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null,

        @SerializedName("like_users_arr")
        @Expose
        var likeUsersArr: ArrayList<LikeUsersArr>? = null,

        @SerializedName("documents")
        @Expose
        var pdfs: ArrayList<Any>? = null,

        @SerializedName("pm_read_status")
        @Expose
        var pmReadStatus: ArrayList<PmReadStatus>? = null,

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null,

        @SerializedName("questions")
        @Expose
        var questions: String? = null,

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null,

        @SerializedName("status")
        @Expose
        var status: Boolean? = null,

        @SerializedName("tags")
        @Expose
        var tags: ArrayList<Any>? = null,

        @SerializedName("title")
        @Expose
        var title: String? = null,

        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String? = null,

        @SerializedName("__v")
        @Expose
        var v: Int? = null,

        @SerializedName("views")
        @Expose
        var views: Int? = null
    )
}
