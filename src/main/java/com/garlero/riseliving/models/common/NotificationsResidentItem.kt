/*
 * Maps one resident notification's JSON onto a Realm object through the Gson names on each field;
 * createdMs and countUnreadNotifications sit beside the server fields and are only set locally.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One row of a resident list (visitors, reservations, work orders), cached by id.
 */
open class NotificationsResidentItem : RealmObject() {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    var createdMs: Long = 0

    var countUnreadNotifications: Int = 0

}
