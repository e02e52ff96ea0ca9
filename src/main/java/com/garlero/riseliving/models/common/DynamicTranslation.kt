/*
 * Realm-stored and parsed from snake_case JSON keys. Every field is nullable, so a key missing
 * from the JSON stays null, and the class is open so that Realm can subclass it.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * Describes one entry of a message's dynamic characters: index points into that list, and a
 * timestamp entry is shown in appFormat.
 */
open class DynamicTranslation : RealmObject() {

    @SerializedName("index")
    @Expose
    var index: Int? = null

    @SerializedName("is_time_stamp")
    @Expose
    var isTimeStamp: Boolean? = null

    @SerializedName("app_format")
    @Expose
    var appFormat: String? = null

}
