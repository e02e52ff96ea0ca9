/*
 * Guest-details reply kept as a Realm object: code, message and flag, plus one GuestDetailsItem
 * from the resident models under results. As a RealmObject the class must stay open and keep its
 * no-argument constructor.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.visitors.GuestDetailsItem

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** id never comes from JSON, so every save shares the empty key and replaces the stored copy. */
open class GuestDetailsResponse : RealmObject() {

    @PrimaryKey
    var id: String = ""

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("flag")
    var flag: Boolean? = null

    @Expose
    @SerializedName("results")
    var results: GuestDetailsItem? = null
}
