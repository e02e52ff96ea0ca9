package com.garlero.riseliving.models.resident.home.weather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Temperatures of a weather reply, kept as Doubles so a value like 21.5 keeps its fraction.
 */
open class WeatherMain : RealmObject() {
    @SerializedName("temp")
    @Expose
    var temp: Double? = null

    @SerializedName("temp_min")
    @Expose
    var tempMin: Double? = null

    @SerializedName("temp_max")
    @Expose
    var tempMax: Double? = null
}
