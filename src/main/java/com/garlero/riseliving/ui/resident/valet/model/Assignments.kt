/*
 * Gson fills the id and name of one car from the assignment list's JSON, leaving a field null when
 * its key is absent.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A car the resident can pick for a valet request. The cab list row shows its name, and the
 * picked one is sent back in AddValetRequest.
 */
class Assignments {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
}
