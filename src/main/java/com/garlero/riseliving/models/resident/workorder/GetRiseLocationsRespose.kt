/*
 * Reads a code, a message and two lists of Location held as RealmLists. Which list gets filled
 * depends on the JSON key: result or data.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.Location
import io.realm.RealmList

/**
 * The property's locations come in result; the Entrata lookup fills entrataLocationList instead.
 */
class GetRiseLocationsRespose {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: RealmList<Location>? = null

    @SerializedName("data")
    @Expose
    var entrataLocationList: RealmList<Location>? = null
}
