// Stand-in for the app's REST server (its staff task endpoints): the task list with its filters,
// a task's details, add, edit, accept (assignee), close (task_status), delete, complete and
// estimate (a closure or estimation entry with its photos, served back), the task's comments and
// the staff member's labour rate ("staff_labor_rates": staff_id, property_id, rate).
// Tasks are kept in the seed's "staff_tasks" under the app's ResultTasks names (task_status 1 in
// progress, 2 completed, 3 closed; priority 1 high, 2 low, 3 PM); the assignee, creator and
// property objects are filled in from the accounts, groups and properties when a task is sent.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Base64

class TaskRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/tasks" -> return routes.authorized(call) { account, _ -> list(call, account) }
            "POST /rise_api/complete_task" -> return routes.authorized(call) { account, _ -> complete(call, account, "closure") }
            "POST /rise_api/estimate_task" -> return routes.authorized(call) { account, _ -> complete(call, account, "estimation") }
        }
        STAFF_RATE.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { match ->
            return routes.authorized(call) { _, _ ->
                val rate = state.docs("staff_labor_rates").firstOrNull {
                    it.string("staff_id") == match.groupValues[1] && it.string("property_id") == call.queryValue("property_id")
                }
                Reply(200, JsonObject().apply { add("data", rate?.deepCopy()) })
            }
        }
        PHOTO.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let {
            val data = state.docById(PHOTOS, call.path)?.string("data") ?: return Reply(404, message("No such photo."))
            return Reply(200, JsonObject(), bytes = Base64.getDecoder().decode(data), contentType = "image/jpeg")
        }
        WORK_ORDER_TASKS.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { match ->
            return routes.authorized(call) { account, _ -> add(call, account, match.groupValues[1]) }
        }
        TASK.matchEntire(call.path)?.let { match ->
            val id = match.groupValues[1]
            return routes.authorized(call) { account, _ ->
                val task = task(id, account) ?: return@authorized Reply(404, message("No such task.", "not_found"))
                when {
                    match.groupValues[2] == "/comments" -> Reply(200, JsonObject().apply {
                        add("data", JsonArray().apply { state.docs(COMMENTS).filter { it.string("tasks_id") == id }.forEach { add(it) } })
                    })
                    call.method == "GET" -> Reply(200, json(task))
                    call.method == "PUT" -> edit(call, task)
                    call.method == "DELETE" -> {
                        state.docs(TASKS).remove(task)
                        Reply(200, JsonObject().apply { addProperty("code", 200); addProperty("message", "Task deleted") })
                    }
                    else -> null
                } ?: Reply(405, message("Not allowed."))
            }
        }
        return null
    }

    private fun task(id: String?, caller: Account): JsonObject? =
        state.docById(TASKS, id)?.takeIf { it.string("property_id") in caller.propertyIds() }

    /**
     * TaskListResponse: the tasks of the properties asked for (within the caller's) that pass each
     * filter given (filters[x][] any of its values; startdate/enddate bound the creation day),
     * newest first, a page (from 1) of PER_PAGE at a time; list_count counts them all.
     */
    private fun list(call: ApiCall, caller: Account): Reply {
        fun values(name: String) = call.queryValues("filters[$name][]")
        val properties = values("property_id").ifEmpty { caller.propertyIds() }.filter { it in caller.propertyIds() }
        val from = BackendState.parseServerTime(call.queryValue("filters[startdate]"))
        val to = BackendState.parseServerTime(call.queryValue("filters[enddate]"))?.plus(DAY_MS)
        val found = state.docs(TASKS).filter { task ->
            val created = BackendState.parseServerTime(task.string("created")) ?: 0L
            task.string("property_id") in properties &&
                listOf("priority", "task_status", "assigned_to", "assigned_to_group", "assigned_by", "units_id", "task_id")
                    .all { name -> values(name).let { it.isEmpty() || task.string(name)?.uppercase() in it.map(String::uppercase) } } &&
                (from == null || created >= from) && (to == null || created < to)
        }.sortedByDescending { BackendState.parseServerTime(it.string("created")) ?: 0L }
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return Reply(200, JsonObject().apply {
            add("results", JsonArray().apply { found.drop((page - 1) * PER_PAGE).take(PER_PAGE).forEach { add(json(it)) } })
            addProperty("list_count", found.size)
        })
    }

    /** AddEditTaskRequest -> ResultTasks: a task of the work order, in progress; a title is needed. */
    private fun add(call: ApiCall, caller: Account, workOrderId: String): Reply {
        val propertyId = call.bodyString("property_id") ?: caller.homePropertyId()
        if (propertyId !in caller.propertyIds()) return Reply(403, message("This property is not yours.", "forbidden"))
        if (state.docById("work_orders", workOrderId)?.string("property_id") != propertyId) return Reply(404, message("No such work order.", "not_found"))
        val task = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("task_id", "T-" + (state.docs(TASKS).size + 1001))
            addProperty("property_id", propertyId)
            addProperty("service_request_id", workOrderId)
            addProperty("task_status", IN_PROGRESS)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        }
        update(task, call.body)?.let { return it }
        state.docs(TASKS) += task
        return Reply(200, json(task))
    }

    /** An edit (AddEditTaskRequest), an accept ({"assigned_to"}) or a status change ({"task_status"}). */
    private fun edit(call: ApiCall, task: JsonObject): Reply {
        val status = call.body.get("task_status")?.asInt
        update(task, call.body)?.let { return it }
        if (status != null) {
            task.addProperty("task_status", status)
            task.addProperty("is_closed", status == CLOSED)
            if (status == CLOSED) task.addProperty("task_close_date", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, json(task))
    }

    /** Copies the request's task fields that are given; an empty title is refused. */
    private fun update(task: JsonObject, body: JsonObject): Reply? {
        val candidate = task.deepCopy()
        FIELDS.forEach { name -> body.get(name)?.takeIf { !it.isJsonNull }?.let { candidate.add(name, it) } }
        body.get("assigned_to")?.takeIf { !it.isJsonNull && it.asString.isNotEmpty() }?.let { candidate.remove("assigned_to_group") }
        body.get("assigned_to_group")?.takeIf { !it.isJsonNull && it.asString.isNotEmpty() }?.let { candidate.remove("assigned_to") }
        if (candidate.string("title").isNullOrBlank()) return Reply(422, message("The title is required.", "validation"))
        candidate.entrySet().forEach { (name, value) -> task.add(name, value) }
        return null
    }

    /**
     * CompleteTaskRequest / EstimateTaskRequest -> {code, message}: the task is completed and the
     * entry (notes, hours, parts, cost, photos) is added to its closure or estimation list, or, for
     * a task completed already, replaces the entry there (the edit of a time entry).
     */
    private fun complete(call: ApiCall, caller: Account, list: String): Reply {
        val task = task(call.bodyString("tasks_id"), caller) ?: return Reply(404, message("No such task.", "not_found"))
        val images = JsonArray()
        call.body.get("imagesa")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { image ->
            val path = "/files/tasks/${state.newId()}.jpg"
            state.docs(PHOTOS) += JsonObject().apply { addProperty("_id", path); addProperty("data", image.asString) }
            images.add(JsonObject().apply { addProperty("_id", path); addProperty("url", path.removePrefix("/")); addProperty("extension", "jpg") })
        }
        val entry = JsonObject().apply {
            addProperty("notes", call.bodyString("details").orEmpty())
            addProperty("hours", call.bodyString("hours_effort") ?: call.bodyString("logged_hours"))
            addProperty("parts", call.bodyString("parts_used").orEmpty())
            call.body.get("cost")?.takeIf { !it.isJsonNull }?.let { add("cost", it) }
            add("images", images)
        }
        // On a completed task the entry is edited (the first one), else one is added.
        val entries = task.get(list)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { task.add(list, it) }
        if (task.string("task_status") == COMPLETED.toString() && entries.size() > 0) entries.set(0, entry) else entries.add(entry)
        task.addProperty("task_status", COMPLETED)
        task.addProperty("task_complete_date", call.bodyString("task_complete_date") ?: BackendState.serverTime(System.currentTimeMillis()))
        return Reply(200, JsonObject().apply { addProperty("code", 200); addProperty("message", "Task marked as completed") })
    }

    /** The task as the app reads it, with its assignee, creator and property filled in. */
    private fun json(task: JsonObject): JsonObject = task.deepCopy().apply {
        person(task.string("assigned_to"))?.let { add("assigned_to_user", it) }
        person(task.string("assigned_by"))?.let { add("assigned_by_user", it) }
        state.assignmentGroups.firstOrNull { it.id == task.string("assigned_to_group") }?.let { group ->
            add("assigned_to_group", JsonObject().apply {
                addProperty("_id", group.id)
                addProperty("name", group.name)
                add("associated_users", JsonArray())
            })
        }
        state.properties[task.string("property_id")]?.let { property ->
            add("property", JsonObject().apply { add("name", property.get("name")) })
        }
    }

    private fun person(id: String?): JsonElement? = id?.let { state.accountById(it) }?.let { account ->
        JsonObject().apply {
            addProperty("_id", account.id)
            addProperty("firstname", account.firstname)
            addProperty("lastname", account.lastname)
            addProperty("email", account.email)
        }
    }

    companion object {
        const val TASKS = "staff_tasks"
        private const val COMMENTS = "task_comments"
        private const val PHOTOS = "task_photos"
        const val IN_PROGRESS = 1
        const val COMPLETED = 2
        const val CLOSED = 3
        private const val PER_PAGE = 20
        private const val DAY_MS = 24 * 60 * 60 * 1000L
        private val FIELDS = listOf(
            "title", "description", "private_note", "priority", "task_type", "finish_before",
            "assigned_to", "assigned_to_group", "assigned_by", "units_id", "service_id"
        )
        private val TASK = Regex("^/?api/tasks/([^/]+)(/comments)?$")
        private val WORK_ORDER_TASKS = Regex("^/api/workorders/([^/]+)/tasks$")
        private val STAFF_RATE = Regex("^/rise_api/wo_labors/staff/([^/]+)$")
        private val PHOTO = Regex("^/files/tasks/[^/]+$")
    }
}
