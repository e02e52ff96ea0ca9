/*
 * Holds one terminal as the JSON gives it: the "_id" key fills id, and the display text fills
 * name.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An elevator terminal, named after the floor it stands on.
 */
class Terminal {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
