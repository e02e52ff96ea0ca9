/*
 * Door list reply read from the data key.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DoorBeaconAccessResponse {
    @SerializedName("data")
    @Expose
    var doorList: ArrayList<DoorBeaconItem>? = null

    var errorMessage: String? = null
}
