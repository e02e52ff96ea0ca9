// Stand-in for the app's REST server (its staff activities and polls endpoints): the property's
// activities ("activities": title, content, type 1 normal / 2 incident, category, the list's
// services_category_id, created_by, created) with the list's filters, an activity's details and a
// new activity; the property's polls ("polls": questions, is_multiple, options with their _id and
// answer, users_id of the author, created, and the votes given: users_id and the chosen option ids)
// with their list, details (the counts once the caller has voted, and always for the staff) and a
// vote.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class ActivitiesRoutes(private val state: BackendState, private val routes: Routes) {

    private val activities get() = state.docs("activities")
    private val polls get() = state.docs("polls")

    fun answer(call: ApiCall): Reply? {
        if (call.method != "POST") return null
        return when (call.path) {
            "/rise_api/activitiesListApp" -> routes.authorized(call) { account, _ -> activityList(call, account) }
            "/rise_api/activity_detail_app" -> routes.authorized(call) { account, _ -> activityDetails(call, account) }
            "/rise_api/addActivityApp" -> routes.authorized(call) { account, _ -> addActivity(call, account) }
            "/rise_api/polls_listing_app" -> routes.authorized(call) { account, _ -> pollList(call, account) }
            "/rise_api/poll_details" -> routes.authorized(call) { account, _ -> pollDetails(call, account) }
            "/rise_api/submit_poll_app" -> routes.authorized(call) { account, _ -> submitPoll(call, account) }
            else -> null
        }
    }

    // Activities

    /**
     * The activities of the caller's property in the list's category, matching the search (type,
     * title, unit, creators, start and end day), newest first, a page of number_of_pages (pages
     * from 1); a page past the end comes without a result.
     */
    private fun activityList(call: ApiCall, caller: Account): Reply {
        val type = call.bodyString("type")?.takeIf { it.isNotEmpty() }
        val title = call.bodyString("title")?.trim().orEmpty()
        val unitId = call.bodyString("unit_id")?.takeIf { it.isNotEmpty() }
        val creators = call.body.get("created_by")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { it.asJsonObject.string("_id") }.orEmpty()
        val from = day(call.bodyString("startdate"))
        val to = day(call.bodyString("enddate"))
        val found = activities.filter { activity ->
            activity.string("property_id") in caller.propertyIds() &&
                activity.string("services_category_id") == call.bodyString("services_category_id") &&
                (type == null || activity.string("type") == type) &&
                activity.string("title").orEmpty().contains(title, ignoreCase = true) &&
                (unitId == null || activity.string("units_id") == unitId) &&
                (creators.isEmpty() || activity.string("created_by") in creators) &&
                (from == null || day(activity.string("created"))!! >= from) &&
                (to == null || day(activity.string("created"))!! <= to)
        }.sortedByDescending { it.string("created") }
        val perPage = call.bodyString("number_of_pages")?.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val page = (call.bodyString("page_number")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val items = found.drop((page - 1) * perPage).take(perPage)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            // A page past the end has no result (the list then keeps its page count).
            if (page == 1 || items.isNotEmpty()) add("result", JsonArray().apply { items.forEach { add(activityJson(it)) } })
            add("count_data", JsonArray())
            addProperty("list_count", found.size)
        })
    }

    private fun activityDetails(call: ApiCall, caller: Account): Reply {
        val activity = activities.firstOrNull {
            it.string("_id") == call.bodyString("activity_id") && it.string("property_id") in caller.propertyIds()
        } ?: return Reply(404, message("No such activity.", "not_found"))
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", activityJson(activity))
        })
    }

    /** A new activity of the caller's property; the title, the type and the category are needed. */
    private fun addActivity(call: ApiCall, caller: Account): Reply {
        val missing = when {
            call.bodyString("title").isNullOrBlank() -> "Please enter the title."
            call.bodyString("type") !in listOf("1", "2") -> "Please choose the type."
            call.bodyString("category").isNullOrBlank() -> "Please choose the category."
            else -> null
        }
        if (missing != null) return Reply(400, JsonObject().apply {
            addProperty("code", 400)
            addProperty("message", missing)
            addProperty("msg", missing)
        })
        val activity = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", caller.homePropertyId())
            addProperty("services_category_id", call.bodyString("services_category_id"))
            addProperty("created_by", caller.id)
            addProperty("title", call.bodyString("title")!!.trim())
            addProperty("content", call.bodyString("content").orEmpty())
            addProperty("type", call.bodyString("type")!!.toInt())
            addProperty("category", call.bodyString("category"))
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        }
        activities.add(activity)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Activity added")
            addProperty("data", activity.string("_id"))
        })
    }

    private fun activityJson(activity: JsonObject) = activity.deepCopy().apply {
        remove("property_id")
        add("created_by", person(activity.string("created_by")))
    }

    /** The day (yyyy-MM-dd) of a server time, as the search dialog sends its days. */
    private fun day(time: String?): String? = time?.takeIf { it.length >= 10 }?.substring(0, 10)

    // Polls

    /** The polls of the caller's property, newest first, 10 a page (pages from 0). */
    private fun pollList(call: ApiCall, caller: Account): Reply {
        val found = polls.filter { it.string("property_id") in caller.propertyIds() }.sortedByDescending { it.string("created") }
        val page = (call.bodyString("page_number")?.toIntOrNull() ?: 0).coerceAtLeast(0)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", JsonArray().apply {
                found.drop(page * POLLS_PER_PAGE).take(POLLS_PER_PAGE).forEach { poll ->
                    add(JsonObject().apply {
                        addProperty("_id", poll.string("_id"))
                        add("users_id", person(poll.string("users_id")))
                        addProperty("questions", poll.string("questions"))
                        addProperty("created", poll.string("created"))
                    })
                }
            })
            add("count_data", JsonArray())
            addProperty("list_count", found.size)
        })
    }

    /**
     * The poll's question and options; the statistics (each chosen option's count) once the caller
     * has voted, and always for the staff, who don't vote.
     */
    private fun pollDetails(call: ApiCall, caller: Account): Reply {
        val poll = poll(call, caller) ?: return Reply(404, message("No such poll.", "not_found"))
        val votes = votes(poll)
        val statistics = caller.userTypeId != Routes.USER_TYPE_RESIDENT || votes.any { it.asJsonObject.string("users_id") == caller.id }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("statistics", statistics)
            add("data", JsonObject().apply {
                add("users_id", person(poll.string("users_id")))
                addProperty("questions", poll.string("questions"))
                addProperty("is_multiple", poll.get("is_multiple")?.asBoolean ?: false)
                add("options", poll.get("options").deepCopy())
                addProperty("created", poll.string("created"))
            })
            if (statistics) add("results", JsonArray().apply {
                poll.getAsJsonArray("options").map { it.asJsonObject }.forEach { option ->
                    val count = votes.count { vote -> vote.asJsonObject.getAsJsonArray("answers").any { it.asString == option.string("_id") } }
                    if (count > 0) add(JsonObject().apply {
                        addProperty("choice", option.string("answer"))
                        addProperty("count", count)
                    })
                }
            })
        })
    }

    /** A resident's vote: one option (several where the poll allows it) of the poll, once. */
    private fun submitPoll(call: ApiCall, caller: Account): Reply {
        val poll = poll(call, caller) ?: return Reply(404, message("No such poll.", "not_found"))
        val optionIds = poll.getAsJsonArray("options").mapNotNull { it.asJsonObject.string("_id") }
        val chosen = call.body.get("selectedAnswer")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { it.asJsonObject.string("ans_id") }.orEmpty().distinct()
        val refusal = when {
            caller.userTypeId != Routes.USER_TYPE_RESIDENT -> "Only residents vote."
            votes(poll).any { it.asJsonObject.string("users_id") == caller.id } -> "You have already voted."
            chosen.isEmpty() || !optionIds.containsAll(chosen) -> "Please select an option."
            chosen.size > 1 && poll.get("is_multiple")?.asBoolean != true -> "Please select one option."
            else -> null
        }
        if (refusal != null) return Reply(400, JsonObject().apply {
            addProperty("code", 400)
            addProperty("message", refusal)
            addProperty("msg", refusal)
        })
        votes(poll).add(JsonObject().apply {
            addProperty("users_id", caller.id)
            add("answers", JsonArray().apply { chosen.forEach { add(it) } })
        })
        return Reply(200, JsonObject().apply { addProperty("code", 200) })
    }

    private fun poll(call: ApiCall, caller: Account): JsonObject? =
        polls.firstOrNull { it.string("_id") == call.bodyString("polls_id") && it.string("property_id") in caller.propertyIds() }

    private fun votes(poll: JsonObject): JsonArray =
        poll.get("votes")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { poll.add("votes", it) }

    private fun person(id: String?): JsonElement? = id?.let { state.accountById(it) }?.let { account ->
        JsonObject().apply {
            addProperty("_id", account.id)
            addProperty("firstname", account.firstname)
            addProperty("lastname", account.lastname)
            account.profileImg?.let { addProperty("profile_img", it) }
            addProperty("user_type_id", account.userTypeId.toInt())
        }
    }

    companion object {
        const val POLLS_PER_PAGE = 10
    }
}
