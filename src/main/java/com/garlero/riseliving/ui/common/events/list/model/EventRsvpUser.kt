/*
 * Realm-persisted Gson model of one event RSVP: is_attending as a nullable Int and users_id as a
 * nested UsersId object.
 */
package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UsersId

import io.realm.RealmObject

open class EventRsvpUser : RealmObject() {

    @SerializedName("is_attending")
    @Expose
    var isAttending: Int? = null

    @SerializedName("users_id")
    @Expose
    var rsvpUserInfo: UsersId? = null
}
