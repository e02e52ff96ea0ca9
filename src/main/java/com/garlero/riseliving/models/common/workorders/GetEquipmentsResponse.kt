/*
 * Parsed reply listing equipment categories, with a status code and a Realm list that Gson fills
 * from the data array.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

class GetEquipmentsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: RealmList<EquipmentCategory>? = null
}
