/*
 * Realm model of one post, mapped from JSON by Gson. Non-null fields start at an empty string, 0
 * or false, so an absent key leaves those defaults rather than null. Each get function returns the
 * same field as its renamed getter. Java callers therefore find the usual getX names.
 */
package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.UsersId

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A newsfeed or marketplace post, cached by id. Some JVM getters are renamed so that getTitle()
 * and the other get functions can also be declared for callers that use them.
 */
open class NewsfeedItem : RealmObject() {

    /**
     * Primary key that defaults to an empty string rather than null; Realm keeps ids unique among
     * stored posts.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    @get:JvmName("idValue")
    var id: String = ""

    /**
     * The snake_case Kotlin name is used as it stands; it holds a nested UsersId object.
     */
    @SerializedName("users_id")
    @Expose
    var users_id: UsersId? = null

    /**
     * The kind of post; cached posts are filtered by it.
     */
    @SerializedName("category")
    @Expose
    var category: Int = 0

    @SerializedName("title")
    @Expose
    @get:JvmName("titleValue")
    var title: String = ""

    @SerializedName("content")
    @Expose
    @get:JvmName("contentValue")
    var content: String = ""

    @SerializedName("price")
    @Expose
    @get:JvmName("priceValue")
    var price: Double = 0.0

    /**
     * Kept as a String, not a number; it is an empty string when absent.
     */
    @SerializedName("views")
    @Expose
    @get:JvmName("viewsValue")
    var views: String = ""

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    /**
     * likeUsersArr and likesCount both come from the JSON; nothing here derives one from the
     * other.
     */
    @SerializedName("like_users_arr")
    @Expose
    var likeUsersArr: RealmList<UsersId>? = null

    @SerializedName("likes_count")
    @Expose
    var likesCount: Int = 0

    /**
     * Int?, unlike likesCount, so it can be null when comments_count is absent.
     */
    @SerializedName("comments_count")
    @Expose
    @get:JvmName("commentsCountValue")
    var commentsCount: Int? = null

    @SerializedName("pm_approval_status")
    @Expose
    @get:JvmName("pmApprovalStatusValue")
    var pmApprovalStatus: PmApprovalStatus? = null

    @SerializedName("is_cta_button")
    @Expose
    var isCtaButton: Boolean = false

    @SerializedName("cta_button_label")
    @Expose
    var ctaButtonLabel: String? = null

    @SerializedName("cta_button_link")
    @Expose
    var ctaButtonLink: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    /**
     * Has no Gson annotations and starts false, so it holds only local state.
     */
    var isLiked: Boolean = false

    /**
     * Returns the same value as the renamed idValue getter, and likewise for the get functions
     * below.
     */
    fun getId(): String = id

    fun getTitle(): String = title

    fun getContent(): String = content

    fun getPrice(): Double = price

    fun getViews(): String = views

    fun getCommentsCount(): Int? = commentsCount

    fun getPmApprovalStatus(): PmApprovalStatus? = pmApprovalStatus

}
