// Stand-in for the app's REST server (its home endpoints): the resident home's feed, quick actions,
// social feed and weather, answered from BackendState for the caller's property.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.TimeZone

class HomeRoutes(private val state: BackendState) {

    /** HomeNewsListResponse: the property's home feed items, newest first. */
    fun feeds(caller: Account): Reply {
        val results = JsonArray()
        state.homeFeed.filter { it.string("property_id") == caller.homePropertyId() }.asReversed()
            .forEach { results.add(it.deepCopy()) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", results)
        })
    }

    /** HomePageResponse: the property's quick action buttons, in their seeded order. */
    fun quickActions(caller: Account): Reply {
        val actions = JsonArray()
        state.quickActions.filter { it.string("property_id") == caller.homePropertyId() }
            .forEach { actions.add(it.deepCopy().apply { remove("property_id") }) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("quick_actions", actions)
        })
    }

    /** SocialFeedResponse: the posts of the property's residents, newest first, with the author's name. */
    fun socialFeeds(caller: Account): Reply {
        val posts = JsonArray()
        state.socialPosts.filter { it.string("property_id") == caller.homePropertyId() }.asReversed().forEach { post ->
            posts.add(post.deepCopy().apply {
                state.accountById(post.string("author_id").orEmpty())?.let {
                    addProperty("author_name", "${it.firstname} ${it.lastname}".trim())
                }
            })
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", posts)
        })
    }

    /**
     * WeatherAPIResponse for today at the property, worked out from its seeded climate: the mean
     * temperature of the month, the day's low and high half the daily range below and above it,
     * and the sky the seed gives for that day of the week.
     */
    fun weather(caller: Account): Reply {
        val climate = state.climates.firstOrNull { it.string("property_id") == caller.homePropertyId() }
            ?: return Reply(404, message("No weather is known for this property.", "not_found"))
        val property = state.properties[caller.homePropertyId()]
        val today = Calendar.getInstance(TimeZone.getTimeZone(property?.string("timezone") ?: "UTC"))
        val mean = climate.getAsJsonArray("monthly_mean_temperature")[today.get(Calendar.MONTH)].asDouble
        val halfRange = climate.get("daily_range").asDouble / 2
        val skies = climate.getAsJsonArray("skies")
        val sky = skies[(today.get(Calendar.DAY_OF_WEEK) - 1) % skies.size()].asJsonObject
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", JsonObject().apply {
                addProperty("name", climate.string("location_name"))
                addProperty("temperature_unit", climate.string("temperature_unit"))
                add("weather", JsonArray().apply { add(sky.deepCopy()) })
                add("main", JsonObject().apply {
                    addProperty("temp", mean)
                    addProperty("temp_min", mean - halfRange)
                    addProperty("temp_max", mean + halfRange)
                })
            })
        })
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
