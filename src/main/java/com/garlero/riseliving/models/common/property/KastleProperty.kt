/*
 * Realm-storable flag and user GUID, parsed by Gson from the "enabled" and "guid" keys.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class KastleProperty : RealmObject() {

    @SerializedName("enabled")
    @Expose
    var enabled: Boolean = false

    @SerializedName("guid")
    @Expose
    var kastleUserGuid: String? = null

}
