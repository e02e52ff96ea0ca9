/*
 * Top level of the weather reply as Gson maps it and Realm stores it, wrapping a status code and
 * one WeatherResult.
 */
package com.garlero.riseliving.models.resident.home.weather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * Cached as the single stored weather row; errorMessage is set by the app and not stored.
 */
open class WeatherAPIResponse : RealmObject() {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: WeatherResult? = null

    @Ignore
    var errorMessage: String? = null
}
