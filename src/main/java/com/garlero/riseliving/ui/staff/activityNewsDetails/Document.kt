package com.garlero.riseliving.ui.staff.activityNewsDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A document shown in a list: one from the server (url) or a file picked on this device
 * (filePath).
 */
class Document(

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
)
