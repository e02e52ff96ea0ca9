/*
 * Stores a staff activity in Realm, keyed by id, which defaults to an empty string. The creator,
 * title, text, type and created text come from JSON. createdMs and countUnreadNotifications have
 * no JSON mapping, so they start at 0 and change only when app code sets them.
 */
package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.User

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActivityItem : RealmObject() {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("created_by")
    @Expose
    var createdBy: User? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String = ""

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("created")
    @Expose
    var created: String = ""

    var createdMs: Long = 0

    var countUnreadNotifications: Int = 0
}
