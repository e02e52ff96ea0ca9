/*
 * Realm model of one form entry. Gson fills id, name and created_at, while submittedId, formType
 * and showLoading carry no annotations and are only set locally.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A form in the pending or submitted list. formType tags cached rows with the list they came from,
 * and submittedId is the id of the user's submission.
 */
open class FormListItem : RealmObject() {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    var submittedId: String? = null

    var formType: String? = null

    /**
     * A UI flag stored along with the row; it starts false.
     */
    var showLoading: Boolean = false

}
