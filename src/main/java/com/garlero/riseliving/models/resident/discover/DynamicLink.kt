/*
 * Gson-parsed link target holding a url and a method string. It is not a RealmObject and is never
 * stored.
 */
package com.garlero.riseliving.models.resident.discover

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A null or empty method means the link is opened as a plain URL.
 */
class DynamicLink {
    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("method")
    @Expose
    var method: String? = null
}
