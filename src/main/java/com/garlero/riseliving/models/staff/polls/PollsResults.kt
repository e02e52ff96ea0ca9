/*
 * Maps a poll result from JSON, with its id under _id and text under questions, into a Realm
 * object that embeds the user as PollsUsersIds.
 */
package com.garlero.riseliving.models.staff.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PollsResults : RealmObject() {

    @Expose
    @SerializedName(value = "_id")
    var pollId: String = ""

    @Expose
    @SerializedName(value = "users_id")
    var users_id: PollsUsersIds? = null

    @Expose
    @SerializedName(value = "questions")
    var question: String = ""

    @Expose
    @SerializedName(value = "created")
    var created: String = ""
}
