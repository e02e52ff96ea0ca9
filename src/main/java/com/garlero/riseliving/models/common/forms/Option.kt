/*
 * Realm model of one option of a form question, able to hold an answer as text, a flag, a datetime
 * string or file paths. Server file paths in files are kept apart from device paths in
 * filesPathOnPhone. filesPathOnPhone starts as an empty RealmList rather than null and has no Gson
 * annotations.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * One option of a question; key is its label.
 */
open class Option : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    /**
     * booleanValue and datetimeValue are nullable and stay null when the JSON omits them; the
     * datetime is kept as a string.
     */
    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null

    @SerializedName("datetime_value")
    @Expose
    var datetimeValue: String? = null

    /**
     * Server paths of files already uploaded for this option.
     */
    @SerializedName("files")
    @Expose
    var files: RealmList<String>? = null

    /**
     * Files picked on this device and not yet uploaded.
     */
    var filesPathOnPhone: RealmList<String>? = RealmList()

}
