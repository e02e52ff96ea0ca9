/*
 * Data-binding adapters that fill the home feed card's text views from a HomeNewsFeedItem's
 * weatherResult, plus today's date and an expandable description. Each adapter reads the item on
 * its own, and they share no state. The average, low and high temperature adapters follow one
 * pattern: they show the view only when the value exists and is not NaN, and they get the unit
 * letter from getTemperatureType.
 */
package com.garlero.riseliving.ui.resident.home.view.recentFeed

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.visible

/**
 * HomeFeedBindingAdapter.kt - Binding adapter for recent feed
 */
/**
 * Show feed description
 */
@BindingAdapter("feedDescription")
fun setFeedDescription(tvFeedDescription : ExpandCollapseTextView,feedDescription: String) {
    tvFeedDescription.displayExpandableText(""+feedDescription)
}
/**
 * Set todays date
 */
@BindingAdapter("todayDateFormat")
fun setCurrentDate(tvCurrentDate : TextView, todayDateFormat: String) {
    tvCurrentDate.text = TimeUtil.getTodayByFormat(todayDateFormat)
}
/**
 * Set feeds Location
 */
@BindingAdapter("locationTitle")
fun setLocationTitle(tvLocationTitle : TextView, homeNewsFeedItem: HomeNewsFeedItem?) {
    // If the item, weatherResult or locationName is null, the text is left unchanged rather than
    // cleared.
    homeNewsFeedItem?.weatherResult?.locationName?.let {
        tvLocationTitle.text = it
    }
}


/**
 * Set weather temperature description
 */
@BindingAdapter("temperatureDescription")
fun setTemperatureDescription(tvTempDescription: TextView, homeNewsFeedItem: HomeNewsFeedItem?) {
    if (!homeNewsFeedItem?.weatherResult?.weatherIcon.isNullOrEmpty()) {
        // Only the first icon entry's description is used, and the isNullOrEmpty guard ensures
        // index 0 exists. Each space-separated word is then capitalized, so "light rain" becomes
        // "Light Rain".
        val temperatureDescription = homeNewsFeedItem?.weatherResult?.weatherIcon?.get(0)?.description
        temperatureDescription?.let { description ->
            tvTempDescription.text = description.split(" ").joinToString(" ")
            { it.capitalize() }
        }
    }
}
/**
 * Set feeds average temperature
 */
@BindingAdapter("temperatureAverage")
fun setTemperature(tvTempAverage: TextView, temperatureAverage: HomeNewsFeedItem?) {
    // The comparison with false passes only when temp is non-null and not NaN, because a null
    // anywhere in the chain yields null. For example, 72.6 with unit "imperial" becomes "72° F",
    // since toInt truncates.
    if (temperatureAverage?.weatherResult?.weatherMain?.temp?.isNaN() == false) {
        tvTempAverage.visible()

        tvTempAverage.text =
            StringBuilder().append(
                temperatureAverage.weatherResult?.weatherMain?.temp?.toInt())
                .append("°").append(" ")
                .append(getTemperatureType(temperatureAverage.weatherResult?.temperatureUnit)).toString()
    } else {
        // A missing or NaN temperature hides the view entirely with gone(), so it takes no layout
        // space.
        tvTempAverage.gone()
    }
}

/**
 * Set feeds low temperature
 */
@BindingAdapter("lowTemperature")
fun setLowTemperature(tvTempMin: TextView, lowTemperature: HomeNewsFeedItem?) {
    if (lowTemperature?.weatherResult?.weatherMain?.tempMin?.isNaN() == false) {
        tvTempMin.visible()

        // The low label is appended on a second line below the value. toInt truncates toward zero,
        // so -3.7 with "metric" shows "-3° C" followed by the low string.
        tvTempMin.text =
            StringBuilder().append(
                lowTemperature.weatherResult?.weatherMain?.tempMin?.toInt())
                .append("°").append(" ")
                .append(getTemperatureType(lowTemperature.weatherResult?.temperatureUnit))
                .append("\n")
                .append(tvTempMin.context.resources.getString(R.string.low)).toString()
    } else {
        tvTempMin.gone()
    }
}

/**
 * Set feeds high temperature
 */
@BindingAdapter("highTemperature")
fun setHighTemperature(tvTempMax: TextView, highTemperature: HomeNewsFeedItem?) {
    if (highTemperature?.weatherResult?.weatherMain?.tempMax?.isNaN() == false) {
        tvTempMax.visible()
        // The high value uses the same layout as the low one, with the high string resource as its
        // label.
        tvTempMax.text =
            StringBuilder().append(
                highTemperature.weatherResult?.weatherMain?.tempMax?.toInt())
                .append("°").append(" ")
                .append(getTemperatureType(highTemperature.weatherResult?.temperatureUnit))
                .append("\n")
                .append(tvTempMax.context.resources.getString(R.string.high)).toString()
    } else {
       tvTempMax.gone()
    }
}

/**
 * Common function for temperature types F and C
 */
private fun getTemperatureType(temperatureUnit: String?): String {
    // Only the exact string "metric" yields C; null or any other unit value yields F.
    return if (temperatureUnit == "metric") {
        "C"
    } else {
        "F"
    }
}
