// Stand-in for the app's REST server (its assignment endpoints): the property's assignment
// categories, the assignments (paged, with the list's filters), adding one and one's details,
// answered from BackendState's records under the app's field names:
//   "assignment_categories"  per property: _id, name, is_resident_facing, custom_fields [{name, is_required}]
//   "assignments"            per property: _id, service_number, assignment_category_id, name,
//                            description, status, expiration_date, created, units_id,
//                            resident_id, users_id (who added it), assignment_custom_fields
//                            [{name, value, is_required}], image
// A resident sees the assignments made out to them in resident-facing categories; the staff see
// all of their properties'.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class AssignmentsRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        val path = call.path.trimEnd('/')
        when ("${call.method} $path") {
            "GET /api/assignments/categories" -> return routes.authorized(call) { account, _ -> categories(account) }
            "GET /api/assignments" -> return routes.authorized(call) { account, _ -> list(call, account) }
            "POST /api/assignments" -> return routes.authorized(call) { account, _ -> add(call, account) }
        }
        ASSIGNMENT.matchEntire(path)?.let { match ->
            if (call.method == "GET") return routes.authorized(call) { account, _ -> detail(account, match.groupValues[1]) }
        }
        return null
    }

    private fun categoriesOf(account: Account) =
        state.docs("assignment_categories").filter { it.string("property_id") in account.propertyIds() }

    private fun category(id: String?) = state.docById("assignment_categories", id)

    /** The assignments the account may see. */
    private fun visible(record: JsonObject, account: Account): Boolean =
        record.string("property_id") in account.propertyIds() &&
            (account.userTypeId != Routes.USER_TYPE_RESIDENT ||
                (record.string("resident_id") == account.id && category(record.string("assignment_category_id"))?.get("is_resident_facing")?.asBoolean == true))

    /** CategoriesResponse: the property's categories with their custom fields. */
    private fun categories(account: Account) = Reply(200, JsonObject().apply {
        add("data", JsonArray().apply { categoriesOf(account).forEach { add(it.deepCopy().apply { remove("property_id") }) } })
    })

    /**
     * AssignmentListResponse: newest first, those that pass the filters sent (category, unit, id,
     * service number, created from creation_start_date to creation_end_date, status), one page.
     */
    private fun list(call: ApiCall, account: Account): Reply {
        fun filter(name: String) = call.queryValue("filters[$name]")
        val from = filter("creation_start_date")?.let(::time)
        val to = filter("creation_end_date")?.let(::time)
        val status = filter("status")?.toBooleanStrictOrNull()
        val found = state.docs("assignments").filter { record ->
            val created = BackendState.parseServerTime(record.string("created")) ?: 0L
            visible(record, account) &&
                (filter("assignment_category_id") == null || record.string("assignment_category_id") == filter("assignment_category_id")) &&
                (filter("units_id") == null || record.string("units_id") == filter("units_id")) &&
                (filter("_id") == null || record.string("_id") == filter("_id")) &&
                (filter("service_number") == null || record.string("service_number")?.contains(filter("service_number")!!, ignoreCase = true) == true) &&
                (from == null || created >= from) && (to == null || created < to + DAY) &&
                (status == null || record.get("status")?.asBoolean == status)
        }.sortedByDescending { it.string("created") }
        val page = call.queryValue("page")?.toIntOrNull() ?: 1
        val perPage = call.queryValue("per_page")?.toIntOrNull() ?: 10
        return Reply(200, JsonObject().apply {
            add("data", JsonArray().apply {
                found.drop((page - 1) * perPage).take(perPage).forEach { record ->
                    add(JsonObject().apply {
                        listOf("_id", "assignment_category_id", "name", "description", "expiration_date", "image").forEach { add(it, record.get(it)) }
                        addProperty("created_by", state.accountById(record.string("users_id") ?: "")?.let { "${it.firstname} ${it.lastname}" })
                    })
                }
            })
        })
    }

    /** A day as the filter gives it (yyyy-MM-dd or the server's time), at its start. */
    private fun time(text: String): Long? = BackendState.parseServerTime(text)
        ?: runCatching { java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(text)?.time }.getOrNull()

    /**
     * AddAssignmentsRequest -> AddAssignmentResponse. The category, the unit, a resident for a
     * resident-facing category, a description, an expiration date and each required custom field
     * must be there; the assignment takes its category's name.
     */
    private fun add(call: ApiCall, account: Account): Reply {
        if (account.userTypeId == Routes.USER_TYPE_RESIDENT) return Reply(403, message("Only the staff add assignments."))
        val category = categoriesOf(account).firstOrNull { it.string("_id") == call.bodyString("assignment_category_id") }
            ?: return Reply(422, message("Please choose a category."))
        val unit = state.unitById(call.bodyString("units_id")) ?: return Reply(422, message("Please choose a unit."))
        val residentId = call.bodyString("resident_id")
        if (category.get("is_resident_facing")?.asBoolean == true && state.accountById(residentId ?: "")?.unitsId != unit.id) {
            return Reply(422, message("Please choose a resident of the unit."))
        }
        if (call.bodyString("description").isNullOrBlank()) return Reply(422, message("Please enter a description."))
        val expiration = call.bodyString("expiration_date")?.takeIf { BackendState.parseServerTime(it) != null }
            ?: return Reply(422, message("Please choose an expiration date."))
        val fields = call.body.getAsJsonArray("assignment_custom_fields") ?: JsonArray()
        fields.map { it.asJsonObject }.firstOrNull { it.get("is_required")?.asBoolean == true && it.string("value").isNullOrBlank() }?.let {
            return Reply(422, message("Please fill in ${it.string("name")}."))
        }
        val id = state.newId()
        state.docs("assignments").add(JsonObject().apply {
            addProperty("_id", id)
            addProperty("property_id", account.homePropertyId())
            addProperty("service_number", "A-" + (1001 + state.docs("assignments").size))
            add("assignment_category_id", category.get("_id"))
            addProperty("name", call.bodyString("name") ?: call.bodyString("title") ?: category.string("name"))
            addProperty("description", call.bodyString("description"))
            addProperty("status", true)
            addProperty("expiration_date", expiration)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
            addProperty("units_id", unit.id)
            addProperty("resident_id", residentId)
            addProperty("users_id", account.id)
            add("assignment_custom_fields", fields)
        })
        return Reply(200, JsonObject().apply {
            addProperty("message", "The assignment was added.")
            addProperty("status", true)
            addProperty("id", id)
        })
    }

    /** AssignmentDetailResponse: the assignment with its category, author, resident and custom fields. */
    private fun detail(account: Account, id: String): Reply {
        val record = state.docById("assignments", id)?.takeIf { visible(it, account) }
            ?: return Reply(404, message("This assignment was not found."))
        fun person(userId: String?) = state.accountById(userId ?: "")?.let {
            JsonObject().apply {
                addProperty("_id", it.id)
                addProperty("firstname", it.firstname)
                addProperty("lastname", it.lastname)
                addProperty("profile_img", it.profileImg)
            }
        }
        return Reply(200, JsonObject().apply {
            listOf("name", "description", "status", "expiration_date", "created", "units_id", "assignment_custom_fields").forEach { add(it, record.get(it)) }
            add("assignment_category", category(record.string("assignment_category_id"))?.let { c ->
                JsonObject().apply { add("_id", c.get("_id")); add("name", c.get("name")) }
            })
            add("author", person(record.string("users_id")))
            add("resident", person(record.string("resident_id")))
            add("images", JsonArray())
            add("documents", JsonArray())
        })
    }

    companion object {
        private const val DAY = 24 * 60 * 60 * 1000L
        private val ASSIGNMENT = Regex("/api/assignments/([0-9a-f]{24})")
    }
}
