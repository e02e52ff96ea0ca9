/*
 * One floor of the floor list: a server id, a name and a separate displayName.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Floor {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("display_name")
    @Expose
    var displayName: String? = null
}
