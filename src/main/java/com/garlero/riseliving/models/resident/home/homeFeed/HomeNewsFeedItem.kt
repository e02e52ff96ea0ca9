/*
 * One home feed entry with id, title and description, plus an optional WeatherResult. Each of
 * these may be null on its own. It is not a RealmObject, so it is never stored.
 */
package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.home.weather.WeatherResult

class HomeNewsFeedItem {
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("weather_result")
    @Expose
    var weatherResult: WeatherResult? = null
}
