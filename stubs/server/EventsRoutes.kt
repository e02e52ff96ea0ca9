// Stand-in for the app's REST server (its event endpoints): the property's events under the app's
// field names (EventItem, EventOccurrence, EventRsvpUser, CommentData) in state.docs("events") and
// state.docs("event_comments"). A repeating event's occurrences are worked out from its repeat
// rule (event_repeat_data: "daily", "weekly" or "monthly", every repeatin_day / repeatin_week /
// repeatin_month of them, until event_repeat_end_date) in the property's time zone; each has the
// id "<event id>_<number>", and who goes to it is kept under "occurrence_rsvps".
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Calendar
import java.util.TimeZone

class EventsRoutes(private val state: BackendState, private val routes: Routes) {

    private class Occurrence(val number: Int, val start: Long, val end: Long)

    init {
        // A seeded event gives its time from the start day: "starts_in_days" (0 today) at
        // "start_time" ("HH:mm" in the property's time zone) for "hours", and its series' end
        // "repeat_end_in_days"; they become its timefrom, timeto and event_repeat_end_date.
        state.docs(EVENTS).filter { it.has("starts_in_days") }.forEach { event ->
            val zone = TimeZone.getTimeZone(state.properties[event.string("property_id")]?.string("timezone") ?: "UTC")
            fun day(days: Int, time: String) = Calendar.getInstance(zone).apply {
                add(Calendar.DAY_OF_YEAR, days)
                set(Calendar.HOUR_OF_DAY, time.substringBefore(':').toInt())
                set(Calendar.MINUTE, time.substringAfter(':').toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val start = day(event.int("starts_in_days") ?: 0, event.string("start_time") ?: "00:00")
            event.addProperty("timefrom", BackendState.serverTime(start))
            event.addProperty("timeto", BackendState.serverTime(start + (event.int("hours") ?: 1) * 60 * 60 * 1000L))
            event.int("repeat_end_in_days")?.let { days ->
                event.getAsJsonObject("event_repeat_data").addProperty("event_repeat_end_date", BackendState.serverTime(day(days, "00:00")))
            }
            listOf("starts_in_days", "start_time", "hours", "repeat_end_in_days").forEach { event.remove(it) }
        }
    }

    fun answer(call: ApiCall): Reply? {
        if (call.path == "/api/events") {
            return when (call.method) {
                "GET" -> routes.authorized(call) { account, _ -> list(call, account) }
                "POST" -> routes.authorized(call) { account, _ -> save(call, account, null) }
                else -> null
            }
        }
        val match = EVENT_PATH.matchEntire(call.path) ?: return null
        val event = state.docById(EVENTS, match.groupValues[1])
        val rest = match.groupValues[2]
        return routes.authorized(call) { account, _ ->
            if (event == null || event.string("property_id") !in account.propertyIds()) {
                Reply(404, message("This event is no longer available.", "not_found"))
            } else when ("${call.method} $rest") {
                "GET " -> Reply(200, JsonObject().apply {
                    addProperty("msg", "The event.")
                    add("data", eventJson(event, account))
                })
                "PUT " -> save(call, account, event)
                "DELETE " -> delete(event, account)
                "GET /event-occurrences" -> occurrences(call, event, account)
                "POST /attend-event" -> attendEvent(call, event, account)
                "GET /rsvp-users-list" -> attendees(call, event)
                "GET /comments" -> comments(event)
                "POST /comments" -> addComment(call, event, account)
                else -> ATTEND_OCCURRENCE.matchEntire(rest)?.takeIf { call.method == "POST" }
                    ?.let { attendOccurrence(call, event, account, it.groupValues[1]) }
                    ?: Reply(404, message("No endpoint answers ${call.method} ${call.path} here.", "not_found"), routed = false)
            }
        }
    }

    /**
     * EventsListResponse: the events of the property that pass the filters, a repeating event once
     * for each of its occurrences, by start time; from the start date (or now) to the end date, or
     * with fetchPastEvent those that have ended.
     */
    private fun list(call: ApiCall, caller: Account): Reply {
        val now = System.currentTimeMillis()
        val properties = call.queryValues("filters[property_id][]").ifEmpty { caller.propertyIds() }
        val past = call.queryValue("filters[fetchPastEvent]") == "true"
        val from = BackendState.parseServerTime(call.queryValue("filters[startdate][]")) ?: if (past) Long.MIN_VALUE else now
        val to = BackendState.parseServerTime(call.queryValue("filters[enddate][]")) ?: if (past) now else Long.MAX_VALUE
        val mine = call.queryValue("filters[fetch_my_events][]") == "true"
        val featured = call.queryValue("filters[is_featured][]") == "true"
        val attending = call.queryValue("filters[fetch_attending_events][]") == "true"
        val found = ArrayList<Pair<Long, JsonObject>>()
        state.docs(EVENTS).filter { event ->
            event.string("property_id") in properties && event.string("property_id") in caller.propertyIds() &&
                (!mine || event.string("users_id") == caller.id) && (!featured || event.boolean("is_featured"))
        }.forEach { event ->
            occurrencesOf(event, to).filter { it.end >= from && it.start <= to && (!past || it.end < now) }.forEach { occurrence ->
                if (!attending || attendance(event, occurrence).any { it.asJsonObject.string("users_id") == caller.id && it.asJsonObject.int("is_attending") == 1 }) {
                    found += occurrence.start to listItemJson(event, occurrence, caller)
                }
            }
        }
        found.sortBy { it.first }
        if (call.queryValue("sort_order") == "desc") found.reverse()
        val results = JsonArray()
        paged(found.map { it.second }, call).forEach { results.add(it) }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("count", found.size)
                add("results", results)
            })
        })
    }

    /**
     * AddEventRequest (multipart: "data" and the documents) -> EventDetailResponse: a new event of
     * the caller, or the caller's event changed. A title and a start before the end are required.
     */
    private fun save(call: ApiCall, caller: Account, existing: JsonObject?): Reply {
        if (existing != null && existing.string("users_id") != caller.id) {
            return Reply(403, message("Only the author of this event can change it.", "forbidden"))
        }
        val data = call.bodyString("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            ?: return Reply(422, message("The event's data is missing."))
        val from = BackendState.parseServerTime(data.string("timefrom"))
        val to = BackendState.parseServerTime(data.string("timeto"))
        when {
            data.string("title").isNullOrBlank() -> return Reply(422, message("Please enter a title."))
            from == null || to == null -> return Reply(422, message("Please choose when the event starts and ends."))
            to < from -> return Reply(422, message("The event must end after it starts."))
        }
        val event = existing ?: JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("property_id", caller.homePropertyId())
            addProperty("status", true)
            add("rsvp_users", JsonArray())
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        }
        listOf("title", "location", "description", "timefrom", "timeto", "all_day_event", "public_event", "event_rsvp",
            "is_comment_allowed", "rsvp_max", "event_repeat_data").forEach { key -> data.get(key)?.let { event.add(key, it) } }
        if (existing == null) data.get("is_featured")?.let { event.add("is_featured", it) }
        event.addProperty("event_repeats", data.string("event_repeats") == "true")
        event.add("documents", documents(call, existing))
        if (existing == null) state.docs(EVENTS) += event
        return Reply(200, JsonObject().apply {
            addProperty("msg", if (existing == null) "The event was added." else "The event was updated.")
            add("data", eventJson(event, caller))
        })
    }

    /** The documents a save sends: the kept ones ("documents[i][_id]") and the new files. */
    private fun documents(call: ApiCall, existing: JsonObject?): JsonArray {
        val kept = existing?.getAsJsonArray("documents")?.map { it.asJsonObject }.orEmpty()
        val documents = JsonArray()
        var index = 0
        while (call.body.has("documents[$index][file]")) {
            val title = call.bodyString("documents[$index][pdf_title]")
            val file = call.body.get("documents[$index][file]").takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asJsonObject
            val id = call.bodyString("documents[$index][_id]")
            when {
                file != null -> documents.add(JsonObject().apply {
                    addProperty("_id", state.newId())
                    addProperty("url", file.string("path"))
                    addProperty("pdf_title", title ?: file.string("name"))
                })
                call.bodyString("documents[$index][is_deleted]") != "true" ->
                    kept.firstOrNull { it.string("_id") == id }?.deepCopy()?.let { document ->
                        title?.let { document.addProperty("pdf_title", it) }
                        documents.add(document)
                    }
            }
            index++
        }
        return documents
    }

    private fun delete(event: JsonObject, caller: Account): Reply {
        if (event.string("users_id") != caller.id) return Reply(403, message("Only the author of this event can delete it.", "forbidden"))
        state.docs(EVENTS).remove(event)
        state.docs(COMMENTS).removeAll { it.string("event_id") == event.string("_id") }
        return Reply(200, message("The event was deleted."))
    }

    /** EventOccurrenceResponse: a page of the occurrences that end after filters[start_time]. */
    private fun occurrences(call: ApiCall, event: JsonObject, caller: Account): Reply {
        val from = BackendState.parseServerTime(call.queryValue("filters[start_time]")) ?: System.currentTimeMillis()
        val found = occurrencesOf(event, Long.MAX_VALUE).filter { it.end >= from }
        val results = JsonArray()
        paged(found, call).forEach { results.add(occurrenceJson(event, it, caller)) }
        return Reply(200, JsonObject().apply {
            addProperty("msg", "The event's occurrences.")
            add("data", JsonObject().apply {
                addProperty("count", found.size)
                add("event_occurrences", results)
            })
        })
    }

    /**
     * EventAttendanceUpdateStatusRequest: the caller goes (1) or not (2). For a repeating event
     * this is every occurrence to come, less those that are full: "data" lists the occurrences
     * changed and counts those to come.
     */
    private fun attendEvent(call: ApiCall, event: JsonObject, caller: Account): Reply {
        val status = attendingStatus(call) ?: return Reply(422, message("Please say whether you are going."))
        if (event.boolean("event_repeats")) {
            val now = System.currentTimeMillis()
            val upcoming = occurrencesOf(event, now + SERIES_SPAN).filter { it.end >= now }
            val changed = upcoming.filter { setAttendance(event, it, caller, status) }
            return Reply(200, JsonObject().apply {
                addProperty("msg", if (changed.size < upcoming.size) "Some dates are full; you are going to these." else "Your answer was saved.")
                add("data", JsonObject().apply {
                    addProperty("count", upcoming.size)
                    add("results", JsonArray().apply { changed.forEach { add(occurrenceJson(event, it, caller)) } })
                })
            })
        }
        val single = occurrencesOf(event, Long.MAX_VALUE).first()
        if (!setAttendance(event, single, caller, status)) return Reply(422, message("This event is full."))
        return Reply(200, message("Your answer was saved."))
    }

    /** EventOccurrenceAttendanceUpdateStatusRequest: the caller goes to one occurrence (1) or not (2). */
    private fun attendOccurrence(call: ApiCall, event: JsonObject, caller: Account, occurrenceId: String): Reply {
        val status = attendingStatus(call) ?: return Reply(422, message("Please say whether you are going."))
        val occurrence = occurrenceById(event, occurrenceId) ?: return Reply(404, message("This date is no longer available."))
        if (!setAttendance(event, occurrence, caller, status)) return Reply(422, message("This date is full."))
        return Reply(200, JsonObject().apply {
            addProperty("msg", "Your answer was saved.")
            add("data", JsonObject().apply {
                addProperty("count", 1)
                add("results", JsonArray().apply { add(occurrenceJson(event, occurrence, caller)) })
            })
        })
    }

    /** EventAttendingUserResponse: a page of those going to the event, or to the occurrence asked for. */
    private fun attendees(call: ApiCall, event: JsonObject): Reply {
        val occurrence = call.queryValue("occurrenceId")?.let { occurrenceById(event, it) ?: return Reply(404, message("This date is no longer available.")) }
            ?: occurrencesOf(event, Long.MAX_VALUE).first()
        val statuses = call.queryValues("filters[is_attending][]").mapNotNull { it.toIntOrNull() }
        val found = attendance(event, occurrence).map { it.asJsonObject }.filter { statuses.isEmpty() || it.int("is_attending") in statuses }
        val results = JsonArray()
        paged(found, call).forEach { results.add(rsvpJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("msg", "Those going.")
            add("data", JsonObject().apply {
                addProperty("count", found.size)
                add("results", results)
            })
        })
    }

    /** CommentListResponse: the event's comments, oldest first, with their authors. */
    private fun comments(event: JsonObject): Reply {
        val data = JsonArray()
        state.docs(COMMENTS).filter { it.string("event_id") == event.string("_id") }.forEach { data.add(commentJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("msg", "The comments.")
            add("data", data)
        })
    }

    /**
     * CommentPostRequest (multipart: "data" {"message"} and "images") -> CommentPostResponse. A
     * comment needs a message or a photo, and at most MAX_COMMENT_LENGTH characters.
     */
    private fun addComment(call: ApiCall, event: JsonObject, caller: Account): Reply {
        if (event.get("is_comment_allowed")?.asBoolean == false) return Reply(403, message("Comments are closed for this event."))
        val text = call.bodyString("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject.string("message") }.getOrNull() }.orEmpty()
        val images = call.body.get("images")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        when {
            text.isBlank() && images.size() == 0 -> return Reply(422, message("Please write a comment."))
            text.length > MAX_COMMENT_LENGTH -> return Reply(422, message("A comment can have at most $MAX_COMMENT_LENGTH characters."))
        }
        val comment = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("event_id", event.string("_id"))
            addProperty("users_id", caller.id)
            addProperty("message", text)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
            add("images", JsonArray().apply {
                images.forEach { file -> add(JsonObject().apply { addProperty("url", file.asJsonObject.string("path")) }) }
            })
        }
        state.docs(COMMENTS) += comment
        return Reply(200, JsonObject().apply {
            addProperty("msg", "Your comment was added.")
            add("data", commentJson(comment))
        })
    }

    // Occurrences and attendance

    /**
     * The event's occurrences that start before [until]: the event itself, or for a repeating
     * event one every step of its rule from its start, as long as the series runs (up to
     * SERIES_SPAN after its start, MAX_OCCURRENCES at most).
     */
    private fun occurrencesOf(event: JsonObject, until: Long): List<Occurrence> {
        val start = BackendState.parseServerTime(event.string("timefrom")) ?: return emptyList()
        val end = BackendState.parseServerTime(event.string("timeto")) ?: start
        val rule = event.get("event_repeat_data")?.takeIf { it.isJsonObject }?.asJsonObject
        if (!event.boolean("event_repeats") || rule == null) return listOf(Occurrence(0, start, end))
        val data = rule.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val (field, step) = when (rule.string("repeat_type")) {
            "daily" -> Calendar.DAY_OF_YEAR to (data.int("repeatin_day") ?: 1)
            "weekly" -> Calendar.WEEK_OF_YEAR to (data.int("repeatin_week") ?: 1)
            "monthly" -> Calendar.MONTH to (data.int("repeatin_month") ?: 1)
            else -> return listOf(Occurrence(0, start, end))
        }
        // The end date is a day: occurrences starting on it still count.
        val seriesEnd = minOf(
            BackendState.parseServerTime(rule.string("event_repeat_end_date"))?.plus(DAY) ?: Long.MAX_VALUE,
            start + SERIES_SPAN, until
        )
        val zone = TimeZone.getTimeZone(state.properties[event.string("property_id")]?.string("timezone") ?: "UTC")
        val out = ArrayList<Occurrence>()
        var number = 0
        while (out.size < MAX_OCCURRENCES) {
            val calendar = Calendar.getInstance(zone).apply { timeInMillis = start; add(field, step.coerceAtLeast(1) * number) }
            val occurrenceStart = calendar.timeInMillis
            if (occurrenceStart >= seriesEnd) break
            out += Occurrence(number, occurrenceStart, occurrenceStart + (end - start))
            number++
        }
        return out
    }

    private fun occurrenceById(event: JsonObject, id: String): Occurrence? {
        val number = id.substringAfterLast('_').toIntOrNull() ?: return null
        if (id != "${event.string("_id")}_$number") return null
        return occurrencesOf(event, Long.MAX_VALUE).firstOrNull { it.number == number }
    }

    /** The answers for one occurrence ({"users_id", "is_attending"}): rsvp_users for a single event. */
    private fun attendance(event: JsonObject, occurrence: Occurrence): JsonArray {
        if (!event.boolean("event_repeats")) {
            return event.get("rsvp_users")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { event.add("rsvp_users", it) }
        }
        val all = event.get("occurrence_rsvps")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { event.add("occurrence_rsvps", it) }
        val key = occurrence.number.toString()
        return all.get(key)?.asJsonArray ?: JsonArray().also { all.add(key, it) }
    }

    /** Records the caller's answer; false when going is asked of an occurrence already full (rsvp_max). */
    private fun setAttendance(event: JsonObject, occurrence: Occurrence, caller: Account, status: Int): Boolean {
        val answers = attendance(event, occurrence)
        val own = answers.map { it.asJsonObject }.firstOrNull { it.string("users_id") == caller.id }
        val max = event.int("rsvp_max")?.takeIf { it > 0 }
        val others = answers.count { it.asJsonObject.string("users_id") != caller.id && it.asJsonObject.int("is_attending") == 1 }
        if (status == 1 && max != null && others >= max) return false
        if (own != null) own.addProperty("is_attending", status) else answers.add(JsonObject().apply {
            addProperty("users_id", caller.id)
            addProperty("is_attending", status)
        })
        return true
    }

    private fun attendingStatus(call: ApiCall): Int? = call.body.get("is_attending")?.asInt?.takeIf { it == 1 || it == 2 }

    private fun goingCount(event: JsonObject, occurrence: Occurrence) = attendance(event, occurrence).count { it.asJsonObject.int("is_attending") == 1 }

    // The JSON forms, under the app's names

    /** EventItem as the detail gives it, with its answers' users filled in. */
    private fun eventJson(event: JsonObject, caller: Account): JsonObject = event.deepCopy().apply {
        remove("occurrence_rsvps")
        addProperty("is_deleted", false)
        add("rsvp_users", JsonArray().apply {
            if (!event.boolean("event_repeats")) attendance(event, occurrencesOf(event, Long.MAX_VALUE).first()).forEach { add(rsvpJson(it.asJsonObject)) }
        })
    }

    /** An EventItem of the list: a repeating event's entry has the times of that occurrence. */
    private fun listItemJson(event: JsonObject, occurrence: Occurrence, caller: Account): JsonObject = eventJson(event, caller).apply {
        if (event.boolean("event_repeats")) {
            addProperty("timefrom", BackendState.serverTime(occurrence.start))
            addProperty("timeto", BackendState.serverTime(occurrence.end))
            addProperty("recurring_event_start_time", BackendState.serverTime(occurrence.start))
            add("event_occurrences", JsonArray().apply { add(occurrenceJson(event, occurrence, caller)) })
        }
    }

    private fun occurrenceJson(event: JsonObject, occurrence: Occurrence, caller: Account) = JsonObject().apply {
        addProperty("_id", "${event.string("_id")}_${occurrence.number}")
        addProperty("start_time", BackendState.serverTime(occurrence.start))
        addProperty("end_time", BackendState.serverTime(occurrence.end))
        addProperty("totalAttendeeCount", goingCount(event, occurrence))
        addProperty("is_rsvp_users", attendance(event, occurrence).any {
            it.asJsonObject.string("users_id") == caller.id && it.asJsonObject.int("is_attending") == 1
        })
    }

    /** EventRsvpUser: the answer with its user in the form of UsersId. */
    private fun rsvpJson(answer: JsonObject) = JsonObject().apply {
        addProperty("is_attending", answer.int("is_attending"))
        state.accountById(answer.string("users_id").orEmpty())?.let { add("users_id", userJson(it)) }
    }

    private fun commentJson(comment: JsonObject): JsonObject = comment.deepCopy().apply {
        remove("event_id")
        state.accountById(comment.string("users_id").orEmpty())?.let { add("user", userJson(it)) }
    }

    private fun userJson(account: Account) = JsonObject().apply {
        addProperty("_id", account.id)
        addProperty("firstname", account.firstname)
        addProperty("lastname", account.lastname)
        addProperty("email", account.email)
        addProperty("user_type_id", account.userTypeId)
    }

    private fun <T> paged(items: List<T>, call: ApiCall): List<T> {
        val perPage = call.queryValue("per_page")?.toIntOrNull()?.takeIf { it > 0 } ?: return items
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return items.drop((page - 1) * perPage).take(perPage)
    }

    private fun JsonObject.boolean(name: String): Boolean = get(name)?.takeIf { it.isJsonPrimitive }?.let {
        if (it.asJsonPrimitive.isBoolean) it.asBoolean else it.asString == "true"
    } ?: false

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()

    companion object {
        const val EVENTS = "events"
        const val COMMENTS = "event_comments"
        const val MAX_COMMENT_LENGTH = 1000
        private const val MAX_OCCURRENCES = 1000
        private const val DAY = 24 * 60 * 60 * 1000L
        /** How far a series with no end date runs. */
        private const val SERIES_SPAN = 5 * 366 * DAY
        private val EVENT_PATH = Regex("/api/events/([^/]+)(/.*)?")
        private val ATTEND_OCCURRENCE = Regex("/attend-occurrence/([^/]+)")
    }
}
