/*
 * Maps one poll's unread entry from JSON into a Realm object: the poll id from _id, a message and
 * an integer count.
 */
package com.garlero.riseliving.models.staff.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PollsUnreadNews: RealmObject() {

    @Expose
    @SerializedName(value = "_id")
    var pollId: String = ""

    @Expose
    @SerializedName(value = "message")
    var message: String = ""

    @Expose
    @SerializedName(value = "count")
    var count: Int = 0
}
