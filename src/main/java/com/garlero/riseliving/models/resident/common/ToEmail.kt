/*
 * Holds one e-mail address as a Realm object, so lists of addresses can be parsed from JSON and
 * stored.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class ToEmail : RealmObject() {
    @SerializedName("email")
    @Expose
    var email: String? = null
}
