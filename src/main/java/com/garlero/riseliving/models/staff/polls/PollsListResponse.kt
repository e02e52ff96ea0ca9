/*
 * Poll list page stored as a RealmObject, so its lists must be RealmList; code and list_count
 * default to 0 when their keys are absent.
 */
package com.garlero.riseliving.models.staff.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

open class PollsListResponse : RealmObject() {

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("result")
    var result: RealmList<PollsResults>? = null

    @Expose
    @SerializedName("count_data")
    var count_data: RealmList<PollsUnreadNews>? = null

    @Expose
    @SerializedName("list_count")
    var list_count: Int = 0
}
