/*
 * Records one recipient of a message: its own Realm key, the recipient's user id, a status flag
 * and a read flag. Both flags stay null when the JSON omits them.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ToUsersId: RealmObject() {
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""

    @SerializedName("is_read")
    @Expose
    var isRead: Boolean? = null
}
