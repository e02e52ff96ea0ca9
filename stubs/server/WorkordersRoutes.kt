// Stand-in for the app's REST server (its work order endpoints): the residents' and the staff's
// work orders (normal "nwo" and emergency "ewo"), their details, labour, materials and tasks, the
// categories, locations and disclaimer the add screen loads, and the status changes (approve,
// start, complete, close, reopen, rate), answered from BackendState's "work_orders" records and
// the property's "wo_categories", "wo_locations", "wo_labor_rates", "wo_material_categories" and
// "pm_equipment_categories"; a work order's estimates are those of its tasks ("staff_tasks").
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Base64
import kotlin.math.roundToLong

class WorkordersRoutes(private val state: BackendState, private val routes: Routes) {

    private val workOrders get() = state.docs("work_orders")

    fun answer(call: ApiCall): Reply? {
        if (call.method == "GET" && call.path.startsWith(PHOTO_PATH)) {
            val data = state.docById(PHOTOS, call.path)?.string("data") ?: return Reply(404, message("No such photo."))
            return Reply(200, JsonObject(), bytes = Base64.getDecoder().decode(data), contentType = "image/jpeg")
        }
        val known = when ("${call.method} ${call.path}") {
            // The same paths serve other areas' requests; these answer only for work orders.
            "POST /rise_api/services" -> slugOf(call.bodyString("services_category_id")) != null
            "POST /rise_api/service_details" -> workOrders.any { it.string("_id") == call.bodyString("service_id") }
            in ROUTES -> true
            else -> call.method == "PUT" && COMPLETE.matches(call.path) || call.method == "DELETE" && LINE.matches(call.path)
        }
        if (!known) return null
        return routes.authorized(call) { account, _ -> route(call, account) }
    }

    private fun route(call: ApiCall, caller: Account): Reply {
        COMPLETE.matchEntire(call.path)?.let { return complete(caller, it.groupValues[1]) }
        LINE.matchEntire(call.path)?.let { return deleteLine(caller, it.groupValues[1], it.groupValues[2], it.groupValues[3]) }
        return when ("${call.method} ${call.path}") {
            "POST /rise_api/services" -> residentList(call, caller)
            "POST /rise_api/service_details" -> details(caller, call.bodyString("service_id"))
            "GET /api/workorders" -> staffList(call, caller)
            "POST /rise_api/add_nm_workorder", "POST /rise_api/add_nm_workorderStaff" -> addNormal(call, caller)
            "POST /rise_api/add_em_workorder", "POST /rise_api/add_em_workorder_staff" -> addEmergency(call, caller)
            "POST /rise_api/workorder_disclaimer" -> disclaimer(caller)
            "POST /rise_api/workorder_locations" -> ok { add("result", propertyDocs("wo_locations", caller)) }
            "GET /rise_api/wo_categories/problems" -> ok { add("data", propertyDocs("wo_categories", caller)) }
            "GET /rise_api/pm_equipments_categories" -> ok { add("data", propertyDocs("pm_equipment_categories", caller)) }
            "GET /api/suites" -> suites(call, caller)
            "GET /api/workorders/assignments/assignee" -> assignee(call, caller)
            "GET /rise_api/wo_labors" -> ok { add("data", propertyDocs("wo_labor_rates", caller)) }
            "GET /rise_api/wo_materials/categories" -> ok { add("data", propertyDocs("wo_material_categories", caller)) }
            "POST /rise_api/add_rating" -> rate(call, caller)
            "POST /rise_api/approve_estimate" -> approveEstimate(call, caller)
            "POST /rise_api/api/workorders/approval_action" -> approvalAction(call, caller)
            "POST /rise_api/start_workorder_staff" -> start(call, caller)
            "POST /rise_api/close_workorder_staff" -> close(call, caller)
            "POST /rise_api/reopen_workorder_staff" -> reopen(call, caller)
            "POST /rise_api/workorders/add_labor", "POST /rise_api/workorders/edit_labor" -> saveLabor(call, caller)
            else -> saveMaterial(call, caller)
        }
    }

    // Lists

    /** NotificationsResponse: a page (from 0) of the caller's work orders of the category and statuses asked for. */
    private fun residentList(call: ApiCall, caller: Account): Reply {
        val slug = slugOf(call.bodyString("services_category_id"))
        val statuses = call.body.get("work_order_status")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()
        val page = call.bodyString("page_number")?.toIntOrNull() ?: 0
        val found = workOrders.filter {
            it.string("property_id") == caller.homePropertyId() && it.string("cat_slug") == slug &&
                (it.string("users_id") == caller.id || caller.id in ids(it, "notify_id")) &&
                (statuses.isEmpty() || status(it) in statuses)
        }.asReversed()
        val results = JsonArray()
        found.drop(page * PAGE).take(PAGE).forEach { wo ->
            results.add(JsonObject().apply {
                copy(wo, this, "_id", "message", "cat_slug", "created", "work_order_status", "service_number")
                add("users_id", person(wo.string("users_id")))
            })
        }
        return ok {
            add("results", results)
            add("count_data", JsonArray())
        }
    }

    /** GetServicesStaffResponseNew: a page (from 1) of the work orders that pass the list's filters. */
    private fun staffList(call: ApiCall, caller: Account): Reply {
        val slug = slugOf(call.queryValue("filters[services_category_id]"))
        val properties = call.queryValues("filters[property_id][]").ifEmpty { caller.propertyIds() }
        val statuses = call.queryValues("filters[work_order_status][]").mapNotNull { it.toIntOrNull() }
        val assignedTo = call.queryValue("filters[assigned_to]")
        val unit = call.queryValue("filters[units_id]")
        val number = call.queryValue("filters[service_number]")
        val creators = call.queryValues("filters[users_id][]")
        val found = workOrders.filter {
            it.string("property_id") in properties && it.string("property_id") in caller.propertyIds() &&
                (slug == null || it.string("cat_slug") == slug) &&
                (statuses.isEmpty() || status(it) in statuses) &&
                when (assignedTo) {
                    null -> true
                    "unassigned_wo" -> it.string("assigned_to") == null && it.string("assigned_to_group") == null
                    else -> it.string("assigned_to") == assignedTo
                } &&
                (unit == null || it.string("units_id") == unit) &&
                (number == null || it.string("service_number").orEmpty().contains(number, ignoreCase = true)) &&
                (creators.isEmpty() || it.string("users_id") in creators)
        }.asReversed()
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val results = JsonArray()
        found.drop((page - 1) * PAGE).take(PAGE).forEach { wo ->
            results.add(JsonObject().apply {
                copy(wo, this, "_id", "message", "created", "units_id", "property_id", "work_order_status",
                    "approval_status", "service_number", "problem", "users_id")
                addProperty("services_category_id", CATEGORY_IDS[wo.string("cat_slug")])
                add("unit", unit(wo.string("units_id")))
                add("author", person(wo.string("users_id")))
                wo.string("assigned_to")?.let { addProperty("assigned_to", it); add("assigned_user", person(it)) }
                group(wo.string("assigned_to_group"))?.let { add("assigned_group", it) }
            })
        }
        return Reply(200, JsonObject().apply {
            add("results", results)
            add("count_data", JsonArray())
        })
    }

    // Details

    /**
     * ServiceDetailsResponse (resident) and WorkorderNormalDetailsResponse (staff) in one: the
     * people, unit, category, problem, labour, materials and tasks filled in from their records;
     * who started, closed or reopened it under both spellings the two models read.
     */
    private fun details(caller: Account, serviceId: String?): Reply {
        val wo = visible(caller, serviceId) ?: return notFound()
        val data = wo.deepCopy()
        listOf("users_id", "assigned_to", "task_ids", "assigned_to_group").forEach { data.remove(it) }
        val slug = wo.string("cat_slug")
        data.add("services_category_id", JsonObject().apply {
            addProperty("_id", CATEGORY_IDS[slug])
            addProperty("slug", slug)
            addProperty("name", if (slug == "ewo") "Emergency work order" else "Work order")
        })
        data.add("users_id", person(wo.string("users_id")))
        data.add("units_id", unit(wo.string("units_id")))
        wo.string("assigned_to")?.let { data.add("assigned_to", person(it)) }
        group(wo.string("assigned_to_group"))?.let { data.add("assigned_to_group", it) }
        data.add("notify_id", JsonArray().apply { ids(wo, "notify_id").forEach { add(person(it)) } })
        for (name in listOf("category_id", "equipment_category_id", "equipment_id")) {
            wo.string(name)?.let { id -> data.add(name, JsonObject().apply { addProperty("_id", id) }) }
        }
        data.add("estimation", JsonArray().apply { estimates(wo).forEach { add(it.second.deepCopy()) } })
        data.add("problem_id", JsonObject().apply {
            addProperty("_id", wo.string("problem_id"))
            addProperty("problem_name", wo.string("problem"))
        })
        for ((field, spelled) in PEOPLE) {
            wo.string(field)?.let { id -> person(id).let { data.add(field, it); data.add(spelled, it) } }
        }
        for ((field, spelled) in DATES) wo.get(field)?.let { data.add(spelled, it) }
        val property = state.properties[wo.string("property_id")]
        data.add("property_data", JsonObject().apply {
            addProperty("enable_tasks", property?.get("enable_tasks")?.asBoolean == true)
            add("is_complete_work_order_enabled", property?.get("is_complete_work_order_enabled"))
        })
        return ok {
            add("service_data", data)
            add("task_data", JsonArray().apply {
                state.docs(TaskRoutes.TASKS).filter { it.string("service_request_id") == wo.string("_id") }.forEach { add(taskJson(it)) }
            })
            add("thread_data", JsonArray())
        }
    }

    /** SuitesListResponse: the suites of the unit asked for. */
    private fun suites(call: ApiCall, caller: Account): Reply {
        val units = call.queryValues("filters[unit_id][]")
        val results = JsonArray()
        state.docs("suites").filter {
            it.string("property_id") in caller.propertyIds() && (units.isEmpty() || it.string("unit_id") in units)
        }.forEach { results.add(it.deepCopy()) }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("count", results.size())
                add("results", results)
            })
            addProperty("msg", "")
        })
    }

    /** WorkOrderAssigneeResponse: who takes the work orders of the category asked for (its staff member or group). */
    private fun assignee(call: ApiCall, caller: Account): Reply {
        val category = state.docs("wo_categories").firstOrNull {
            it.string("_id") == call.queryValue("work_order_category_id") && it.string("property_id") in caller.propertyIds()
        }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                category?.string("assigned_to")?.let { addProperty("assigned_to", it) }
                category?.string("assigned_to_group")?.let { addProperty("assigned_to_group", it) }
            })
        })
    }

    private fun disclaimer(caller: Account): Reply {
        val property = state.properties[caller.homePropertyId()] ?: return notFound()
        return ok {
            add("result", JsonObject().apply {
                addProperty("_id", caller.homePropertyId())
                add("show_disclaimer", property.get("show_disclaimer"))
                add("wo_disclaimer", property.get("wo_disclaimer"))
            })
        }
    }

    // Creating

    /**
     * AddNormalWorkorderRequest -> AddNormalWorkorderResponse: a pending work order (pending
     * approval when isApprovalNeeded) of the unit asked for, else the caller's; the photos are kept.
     */
    private fun addNormal(call: ApiCall, caller: Account): Reply {
        val description = call.bodyString("description")?.trim().orEmpty()
        if (description.isEmpty()) return Reply(422, message("Please describe the problem."))
        val wo = newWorkOrder(call, caller, "nwo", description)
        listOf("description", "problem", "problem_id", "category", "category_id", "location", "location_id",
            "entry_note", "suite_id", "equipment_category_id", "equipment_id").forEach { name -> call.bodyString(name)?.takeIf { it.isNotEmpty() }?.let { wo.addProperty(name, it) } }
        listOf("have_pet", "permission_to_enter", "estimate_needed", "resident_facing")
            .forEach { wo.addProperty(it, call.bodyBoolean(it) == true) }
        val approval = call.bodyBoolean("isApprovalNeeded") == true
        wo.addProperty("work_order_status", if (approval) 0 else 1)
        wo.addProperty("approval_status", if (approval) 1 else 0)
        call.bodyString("assigned_to")?.takeIf { state.accountById(it) != null }?.let { wo.addProperty("assigned_to", it) }
        call.bodyString("assigned_to_group")?.takeIf { group(it) != null }?.let { wo.addProperty("assigned_to_group", it) }
        call.body.get("toEmails")?.takeIf { it.isJsonArray }?.let { wo.add("to_emails", it) }
        call.body.get("custom_work_orders_questions")?.takeIf { it.isJsonArray }?.let { wo.add("custom_work_orders_questions", it) }
        wo.add("images", JsonArray().apply {
            call.body.get("imagesa")?.takeIf { it.isJsonArray }?.asJsonArray?.forEachIndexed { index, image ->
                val path = "$PHOTO_PATH${state.newId()}.jpg"
                state.docs(PHOTOS) += JsonObject().apply { addProperty("_id", path); addProperty("data", image.asString) }
                add(JsonObject().apply {
                    addProperty("_id", state.newId())
                    addProperty("url", path.removePrefix("/"))
                    addProperty("description", "photo ${index + 1}")
                })
            }
        })
        workOrders += wo
        return created(wo, "Your work order was sent.")
    }

    /** AddEmergencyWorkorderRequest -> its response: an emergency work order with the message sent. */
    private fun addEmergency(call: ApiCall, caller: Account): Reply {
        val text = call.bodyString("message")?.trim().orEmpty()
        if (text.isEmpty()) return Reply(422, message("Please describe the emergency."))
        val wo = newWorkOrder(call, caller, "ewo", text)
        wo.addProperty("work_order_status", 1)
        wo.addProperty("approval_status", 0)
        workOrders += wo
        return created(wo, "Your emergency work order was sent.")
    }

    private fun newWorkOrder(call: ApiCall, caller: Account, slug: String, text: String): JsonObject {
        val staff = caller.userTypeId != Routes.USER_TYPE_RESIDENT
        val notify = call.bodyString("notify_id")?.takeIf { state.accountById(it) != null }
            ?: if (staff) call.bodyString("users_id")?.takeIf { it != caller.id && state.accountById(it) != null } else null
        val unitId = call.bodyString("units_id")?.takeIf { state.unitById(it) != null }
            ?: notify?.let { state.accountById(it)?.unitsId } ?: caller.unitsId
        return JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", call.bodyString("property_id")?.takeIf { it in caller.propertyIds() } ?: caller.homePropertyId())
            addProperty("cat_slug", slug)
            addProperty("service_number", "WO-${1001 + workOrders.size}")
            addProperty("users_id", caller.id)
            addProperty("units_id", unitId)
            add("notify_id", JsonArray().apply { add(notify ?: caller.id) })
            addProperty("message", text)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        }
    }

    private fun created(wo: JsonObject, text: String) = ok {
        addProperty("message", text)
        add("details", wo.deepCopy().apply { addProperty("services_category_id", CATEGORY_IDS[wo.string("cat_slug")]) })
    }

    // Status changes (0 pending approval, 1 pending, 2 in progress, 3 closed, 4 completed)

    /** ApprovalActionRequest: an approved work order becomes pending, a declined one is closed with its reason. */
    private fun approvalAction(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        if (wo.get("approval_status")?.asInt != 1) return refused("This work order is not waiting for approval.")
        val approved = call.bodyBoolean("approved") == true
        wo.addProperty("approval_status", if (approved) 2 else 3)
        wo.addProperty("work_order_status", if (approved) 1 else 3)
        wo.addProperty("approve_action_by", caller.id)
        wo.addProperty("approve_action_date", now())
        if (!approved) wo.addProperty("wo_decline_reason", call.bodyString("wo_decline_reason").orEmpty())
        return ok { addProperty("message", if (approved) "The work order was approved." else "The work order was declined.") }
    }

    /** AddRaitingRequest: a closed work order gets its rating, 1 to 5 stars. */
    private fun rate(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        val rating = call.bodyString("rating")?.toIntOrNull()
        if (rating == null || rating !in 1..5) return refused("Please choose one to five stars.")
        if (status(wo) != 3) return refused("Only a closed work order can be rated.")
        wo.addProperty("rating", rating)
        return ok { addProperty("message", "Thank you for your rating.") }
    }

    /** ApproveEstimateRequest: the estimate of the task named (else the first) is accepted (1) or rejected (2). */
    private fun approveEstimate(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        val accepted = call.bodyString("accepted")?.toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: return refused("Please accept or reject the estimate.")
        val estimates = estimates(wo)
        val estimate = estimates.firstOrNull { it.first == call.bodyString("tasks_id") } ?: estimates.firstOrNull()
            ?: return refused("This work order has no estimate.")
        estimate.second.addProperty("accepted", accepted)
        return ok { addProperty("message", if (accepted == 1) "The estimate was accepted." else "The estimate was rejected.") }
    }

    /** StartWorkorderRequest: a pending work order is in progress, started by the caller, who takes it when nobody has. */
    private fun start(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        if (status(wo) != 1) return refused("Only a pending work order can be started.")
        wo.addProperty("work_order_status", 2)
        wo.addProperty("started_by", caller.id)
        wo.addProperty("started_date", now())
        if (wo.string("assigned_to") == null && wo.string("assigned_to_group") == null) wo.addProperty("assigned_to", caller.id)
        return ok { addProperty("message", "Work order started") }
    }

    private fun complete(caller: Account, serviceId: String): Reply {
        val wo = visible(caller, serviceId) ?: return notFound()
        if (status(wo) != 2) return refused("Only a work order in progress can be completed.")
        wo.addProperty("work_order_status", 4)
        return ok { addProperty("message", "Work order completed") }
    }

    /**
     * WorkorderEmergencyUpdateCloseRequest: "add" closes a work order in progress or completed with
     * its amounts and note; "edit" changes those of a closed one.
     */
    private fun close(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        val edit = call.bodyString("closure_type") == "edit"
        if (edit && status(wo) != 3) return refused("Only a closed work order's payment details can be changed.")
        if (!edit && status(wo) != 2 && status(wo) != 4) return refused("Only a work order in progress can be closed.")
        listOf("amount_due", "amount_paid", "closure_note").forEach { name -> call.body.get(name)?.let { wo.add(name, it) } }
        if (!edit) {
            wo.addProperty("work_order_status", 3)
            wo.addProperty("is_closed", true)
            wo.addProperty("closed_by", caller.id)
            wo.addProperty("service_close_date", now())
        }
        return ok { addProperty("message", if (edit) "Work order updated" else "Work order closed") }
    }

    /** ReopenWorkorderRequest: a closed or completed work order is in progress again. */
    private fun reopen(call: ApiCall, caller: Account): Reply {
        val wo = visible(caller, call.bodyString("service_id")) ?: return notFound()
        if (status(wo) != 3 && status(wo) != 4) return refused("Only a closed work order can be reopened.")
        wo.addProperty("work_order_status", 2)
        wo.addProperty("is_closed", false)
        wo.addProperty("re_opened_by", caller.id)
        wo.addProperty("re_opened_date", now())
        return ok {
            addProperty("message", "Work order reopened")
            addProperty("emailsent", "")
        }
    }

    // Labour, materials and tasks

    /**
     * AddLaborRequest / EditLaborRequest ("index": the entry changed): the cost is the rate times
     * the hours, plus the basic and markup taxes where they apply; the total is that sum.
     */
    private fun saveLabor(call: ApiCall, caller: Account): Reply {
        val wo = inProgress(caller, call.bodyString("serviceId")) ?: return refused("Labour can be added only to a work order in progress.")
        val rate = call.bodyString("rate")?.toDoubleOrNull()
        val hours = call.bodyString("hours")?.toDoubleOrNull()
        if (rate == null || rate < 0 || hours == null || hours <= 0) return refused("Please enter the hours and the rate.")
        val labors = wo.getAsJsonArray("labors") ?: JsonArray().also { wo.add("labors", it) }
        val index = call.bodyString("index")?.toIntOrNull()
        val edited = call.path.endsWith("edit_labor")
        if (edited && (index == null || index !in 0 until labors.size())) return notFound()
        val labor = if (edited) labors[index!!].asJsonObject else JsonObject().also {
            it.addProperty("_id", state.newId())
            it.add("added_by", person(caller.id))
            it.addProperty("created", now())
            labors.add(it)
        }
        val billable = call.bodyBoolean("isBillable") == true
        labor.addProperty("rate", rate)
        labor.addProperty("hours", hours)
        labor.addProperty("notes", call.bodyString("notes").orEmpty())
        labor.addProperty("is_billable", billable)
        labor.add("labor_rate_id", JsonObject().apply {
            addProperty("_id", call.bodyString("laborRateId"))
            addProperty("is_billable", billable)
        })
        priced(call, labor, "labor_cost", rate * hours)
        return ok { addProperty("message", "Labour saved") }
    }

    /**
     * AddMaterialRequest / EditMaterialRequest: a material of the property's catalog; its cost is
     * the catalog's unit cost times the quantity, plus the taxes that apply.
     */
    private fun saveMaterial(call: ApiCall, caller: Account): Reply {
        val wo = inProgress(caller, call.bodyString("serviceId")) ?: return refused("Materials can be added only to a work order in progress.")
        val item = state.docs("wo_material_categories").filter { it.string("property_id") == wo.string("property_id") }
            .flatMap { it.getAsJsonArray("materials")?.map { m -> m.asJsonObject }.orEmpty() }
            .firstOrNull { it.string("_id") == call.bodyString("materialId") } ?: return refused("Please choose a material of the catalog.")
        val quantity = call.bodyString("quantity")?.toDoubleOrNull()
        if (quantity == null || quantity <= 0) return refused("Please enter the quantity.")
        val materials = wo.getAsJsonArray("materials") ?: JsonArray().also { wo.add("materials", it) }
        val index = call.bodyString("index")?.toIntOrNull()
        val edited = call.path.endsWith("edit_material")
        if (edited && (index == null || index !in 0 until materials.size())) return notFound()
        val material = if (edited) materials[index!!].asJsonObject else JsonObject().also {
            it.addProperty("_id", state.newId())
            it.add("added_by", person(caller.id))
            it.addProperty("created", now())
            materials.add(it)
        }
        val unitCost = item.get("unit_cost").asDouble
        material.add("material_id", item.deepCopy())
        material.addProperty("unit_cost", unitCost)
        material.addProperty("quantity", quantity)
        material.addProperty("is_billable", call.bodyBoolean("isBillable") == true)
        priced(call, material, "material_cost", unitCost * quantity)
        return ok { addProperty("message", "Material saved") }
    }

    /** Puts the cost, the basic and markup taxes (a percentage of the cost, where they apply) and their total. */
    private fun priced(call: ApiCall, line: JsonObject, costName: String, cost: Double) {
        var total = cents(cost)
        line.addProperty(costName, total)
        for (tax in listOf("basic", "markup")) {
            val applies = call.bodyBoolean("${tax}TaxApplicable") == true
            val percentage = if (applies) call.bodyString("${tax}TaxPercentage")?.toDoubleOrNull() ?: 0.0 else 0.0
            val amount = cents(cost * percentage / 100)
            line.addProperty("is_${tax}_tax_applicable", applies)
            line.addProperty("${tax}_tax_percentage", percentage)
            line.addProperty("${tax}_tax_amount", amount)
            total += amount
        }
        line.addProperty("total_cost", cents(total))
    }

    private fun deleteLine(caller: Account, serviceId: String, kind: String, lineId: String): Reply {
        val wo = inProgress(caller, serviceId) ?: return refused("Only a work order in progress can be changed.")
        val lines = wo.getAsJsonArray(kind) ?: return notFound()
        val line = lines.firstOrNull { it.asJsonObject.string("_id") == lineId } ?: return notFound()
        lines.remove(line)
        return Reply(200, message(if (kind == "labors") "Labour removed" else "Material removed"))
    }

    // Helpers

    private fun visible(caller: Account, id: String?): JsonObject? = workOrders.firstOrNull {
        it.string("_id") == id && it.string("property_id") in caller.propertyIds() &&
            (caller.userTypeId != Routes.USER_TYPE_RESIDENT || it.string("users_id") == caller.id || caller.id in ids(it, "notify_id"))
    }

    /** The estimates the staff made on the work order's estimate tasks (estimate_task), with the task of each. */
    private fun estimates(wo: JsonObject) = state.docs(TaskRoutes.TASKS).filter { it.string("service_request_id") == wo.string("_id") }
        .flatMap { task -> task.getAsJsonArray("estimation")?.map { task.string("_id") to it.asJsonObject }.orEmpty() }

    private fun inProgress(caller: Account, id: String?) = visible(caller, id)?.takeIf { status(it) == 2 }

    private fun status(wo: JsonObject) = wo.get("work_order_status")?.asInt ?: 1

    private fun slugOf(categoryId: String?) = CATEGORY_IDS.entries.firstOrNull { it.value == categoryId }?.key

    private fun ids(wo: JsonObject, name: String): List<String> =
        wo.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString }.orEmpty()

    private fun propertyDocs(collection: String, caller: Account) = JsonArray().apply {
        state.docs(collection).filter { it.string("property_id") == caller.homePropertyId() }.forEach { add(it.deepCopy()) }
    }

    /** A person as the models read one (UsersId, AssignedTo, NotifyId, StartedBy...). */
    private fun person(id: String?): JsonElement {
        val account = id?.let { state.accountById(it) } ?: return JsonObject()
        return JsonObject().apply {
            addProperty("_id", account.id)
            addProperty("firstname", account.firstname)
            addProperty("lastname", account.lastname)
            addProperty("email", account.email)
            addProperty("user_type_id", account.userTypeId)
            addProperty("phone_no", account.phoneNo)
            addProperty("phone_number", account.phoneNo)
        }
    }

    private fun unit(id: String?): JsonElement = state.unitById(id)?.let { unit ->
        JsonObject().apply {
            addProperty("_id", unit.id)
            addProperty("unit_number", unit.unitNumber)
        }
    } ?: JsonObject()

    private fun group(id: String?): JsonObject? = state.assignmentGroups.firstOrNull { it.id == id }?.let {
        JsonObject().apply {
            addProperty("_id", it.id)
            addProperty("name", it.name)
        }
    }

    /** TaskDatum: a task of the task manager's (task_status 3 once closed) with its assignee. */
    private fun taskJson(task: JsonObject) = JsonObject().apply {
        copy(task, this, "_id", "title", "task_status")
        addProperty("is_closed", task.get("task_status")?.asInt == TaskRoutes.CLOSED)
        task.string("assigned_to")?.let { add("assigned_to_user", person(it)) }
    }

    private fun copy(from: JsonObject, to: JsonObject, vararg names: String) =
        names.forEach { name -> from.get(name)?.let { to.add(name, it.deepCopy()) } }

    private fun now() = BackendState.serverTime(System.currentTimeMillis())

    private fun cents(value: Double) = (value * 100).roundToLong() / 100.0

    private fun ok(fill: JsonObject.() -> Unit) = Reply(200, JsonObject().apply {
        addProperty("code", 200)
        fill()
    })

    private fun refused(text: String) = Reply(422, message(text))

    private fun notFound() = Reply(404, message("This work order is no longer available."))

    companion object {
        private const val PAGE = 10

        /** The photos of the work orders (Base64 JPEGs sent in "imagesa"), by the path they are served at. */
        private const val PHOTOS = "work_order_photos"
        private const val PHOTO_PATH = "/uploads/work_orders/"

        /** The ids the app gives the normal and the emergency work order categories. */
        private val CATEGORY_IDS = mapOf("nwo" to "5629c4a03949c780667d5c5d", "ewo" to "5629c4763949c780667d5c5c")

        /** Who started, closed, reopened or approved, and when, as kept and as the staff's model spells them. */
        private val PEOPLE = mapOf("started_by" to "Started_By", "closed_by" to "Closed_By",
            "re_opened_by" to "Re_Opened_By", "approve_action_by" to "approve_action_by")
        private val DATES = mapOf("started_date" to "Started_Date", "re_opened_date" to "Re_Opened_Date")

        private val ROUTES = setOf(
            "GET /api/workorders", "POST /rise_api/add_nm_workorder", "POST /rise_api/add_nm_workorderStaff",
            "POST /rise_api/add_em_workorder", "POST /rise_api/add_em_workorder_staff", "POST /rise_api/workorder_disclaimer",
            "POST /rise_api/workorder_locations", "GET /rise_api/wo_categories/problems", "GET /rise_api/pm_equipments_categories",
            "GET /api/suites", "GET /api/workorders/assignments/assignee",
            "GET /rise_api/wo_labors", "GET /rise_api/wo_materials/categories", "POST /rise_api/add_rating",
            "POST /rise_api/approve_estimate", "POST /rise_api/api/workorders/approval_action",
            "POST /rise_api/start_workorder_staff", "POST /rise_api/close_workorder_staff", "POST /rise_api/reopen_workorder_staff",
            "POST /rise_api/workorders/add_labor", "POST /rise_api/workorders/edit_labor",
            "POST /rise_api/workorders/add_material", "POST /rise_api/workorders/edit_material"
        )
        private val COMPLETE = Regex("/api/workorders/([^/]+)/complete")
        private val LINE = Regex("/api/workorders/([^/]+)/(labors|materials)/([^/]+)")
    }
}
