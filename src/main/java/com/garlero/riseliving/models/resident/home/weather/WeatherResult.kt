/*
 * Body of a weather reply as Realm stores it: the place name, a list of conditions, the
 * temperatures and their unit.
 */
package com.garlero.riseliving.models.resident.home.weather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * temperatureUnit is "metric" for Celsius; any other value means Fahrenheit.
 */
open class WeatherResult : RealmObject() {
    @SerializedName("name")
    @Expose
    var locationName: String? = null

    /**
     * The "weather" key holds an array, so it maps to a RealmList of WeatherIcon entries, each
     * with a description and an icon.
     */
    @SerializedName("weather")
    @Expose
    var weatherIcon: RealmList<WeatherIcon>? = null

    @SerializedName("main")
    @Expose
    var weatherMain: WeatherMain? = null

    @SerializedName("temperature_unit")
    @Expose
    var temperatureUnit: String? = null
}
