/*
 * Holds only an issue name, as a Realm object that is also Serializable.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class IssueDetail : RealmObject(), Serializable {

    @SerializedName("issue_name")
    @Expose
    var issueName: String? = null
}
