/*
 * One assignment, read from the server's JSON by Gson and kept as a Realm object, which is what
 * the cached list reads back.
 */
package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Assignments : RealmObject() {

    /**
     * The server id is the primary key, so the store holds at most one row per assignment.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("assignment_category_id")
    @Expose
    var assignmentCategory: String? = null

    @SerializedName("image")
    @Expose
    var assignmentImage: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null

    var showLoading: Boolean = false
}
