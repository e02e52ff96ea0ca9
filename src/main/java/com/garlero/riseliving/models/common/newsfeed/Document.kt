/*
 * Realm model of an attached document, mapped by Gson. Every primary constructor parameter has a
 * default, so Kotlin also gives the class the no-argument constructor that Realm and Gson need.
 * filePath has no Gson annotations.
 */
package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A document attached to a post, event, task or package. filePath is set only for a file picked on
 * this device and not yet uploaded.
 */
open class Document(

    @SerializedName("_id")
    @Expose
    var id: String? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,

    var filePath: String? = null,

    @SerializedName("url")
    @Expose
    var url: String? = null,

    @SerializedName("extension")
    @Expose
    var extension: String? = null

) : RealmObject() {

    /**
     * pdfTitle sits in the class body rather than the constructor, so it can only be set after
     * creation.
     */
    @SerializedName("pdf_title")
    @Expose
    var pdfTitle: String? = null

    /**
     * Stays false when is_deleted is absent from the JSON.
     */
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean = false

}
