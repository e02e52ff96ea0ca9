// Stand-in for the app's REST server (its valet and elevator call endpoints). Valet: the requests
// ("valets": who asked, for which unit, in how many minutes, the car named from the property's
// "valet_assignments", and the request's state: open, vehicle ready ("status"), delivered
// ("is_signed") or canceled ("cancelled_by")), with the resident's and the staff's messages as
// keys the app translates. Elevators: the call terminals of the floors ("elevator_terminals"), the
// floors ("elevator_floors", each with its "level") and the cars ("elevators", each where it last
// stopped); a call is given the car nearest to the caller's floor, which then goes to the
// destination, and is kept in "elevator_calls" for the caller's recent calls.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs

class ValetRoutes(private val state: BackendState, private val routes: Routes) {

    private val valets get() = state.docs("valets")

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/valets" -> return routes.authorized(call) { account, _ -> residentList(account) }
            "GET /api/valets/assignments" -> return routes.authorized(call) { account, _ -> cars(call, account) }
            "POST /api/valets" -> return routes.authorized(call) { account, _ -> addRequest(call, account) }
            "POST /rise_api/services_staff" -> return if (call.bodyString("services_category_id") == CATEGORY_ID) {
                routes.authorized(call) { account, _ -> staffList(call, account) }
            } else null
            "POST /rise_api/service_details" -> return valets.firstOrNull { it.string("_id") == call.bodyString("service_id") }?.let { valet ->
                routes.authorized(call) { account, _ -> details(valet, account) }
            }
            "GET /api/elevators/terminals" -> return routes.authorized(call) { account, _ -> terminals(account) }
            "GET /api/elevators/recent" -> return routes.authorized(call) { account, _ -> recentCalls(account) }
            "POST /api/elevators/call" -> return routes.authorized(call) { account, _ -> callElevator(call, account) }
        }
        VALET.matchEntire(call.path)?.takeIf { call.method == "PUT" }?.let { match ->
            return routes.authorized(call) { account, _ -> change(call, account, match.groupValues[1]) }
        }
        TERMINAL.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { match ->
            return routes.authorized(call) { account, _ ->
                val terminal = terminal(account, match.groupValues[1]) ?: return@authorized notFound("terminal")
                if (match.groupValues[2].isEmpty()) Reply(200, JsonObject().apply { add("data", terminal.deepCopy()) })
                else floorsFrom(account, terminal)
            }
        }
        return null
    }

    // Valet

    /** ValetListResponse: the caller's requests that are not canceled, open ones first, newest first within each. */
    private fun residentList(account: Account) = Reply(200, JsonObject().apply {
        addProperty("code", 200)
        add("data", JsonArray().apply {
            valets.filter { it.string("users_id") == account.id && !isCanceled(it) }
                .sortedWith(compareBy<JsonObject> { it.get("is_signed").asBoolean }.thenByDescending { it.string("created") })
                .forEach { valet ->
                    add(JsonObject().apply {
                        listOf("_id", "message", "message_key", "message_dynamic_chars", "created", "is_signed", "service_number")
                            .forEach { add(it, valet.get(it)) }
                        add("user", person(account))
                    })
                }
        })
    })

    /** ValetAssignmentsCategoryResponse: the property's cars of the asked assignment category. */
    private fun cars(call: ApiCall, account: Account) = Reply(200, JsonObject().apply {
        add("data", JsonArray().apply {
            carsOf(account).filter { it.string("category_id") == call.queryValue("category_id") }
                .forEach { car -> add(JsonObject().apply { add("_id", car.get("_id")); add("name", car.get("name")) }) }
        })
    })

    private fun carsOf(account: Account) = state.docs("valet_assignments").filter { it.string("property_id") in account.propertyIds() }

    /**
     * AddValetRequest -> AddValetResponse: a new open request of the caller's unit. A second one
     * while one is open is refused with code 400 and the reason, as the app expects it.
     */
    private fun addRequest(call: ApiCall, account: Account): Reply {
        val minutes = call.bodyString("minutes")?.toIntOrNull()?.takeIf { it >= 0 }
            ?: return codeAndMessage(422, "Please choose when you need your vehicle.")
        val car = call.bodyObject("assignment_service")?.let { asked ->
            carsOf(account).firstOrNull { it.string("_id") == asked.string("_id") } ?: return codeAndMessage(422, "This vehicle is not one of the property's.")
        }
        if (valets.any { it.string("users_id") == account.id && isOpen(it) }) {
            return Reply(200, JsonObject().apply {
                addProperty("code", 400)
                addProperty("message", "You already have a valet request in progress.")
            })
        }
        val now = System.currentTimeMillis()
        val valet = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", account.homePropertyId())
            addProperty("users_id", account.id)
            addProperty("units_id", account.unitsId)
            addProperty("minutes", minutes)
            car?.let { add("assignment_service", JsonObject().apply { add("_id", it.get("_id")); add("name", it.get("name")) }) }
            addProperty("service_number", (1001 + valets.size).toString())
            addProperty("created", BackendState.serverTime(now))
            addProperty("ready_by", BackendState.serverTime(now + minutes * 60_000L))
            addProperty("is_signed", false)
            addProperty("status", false)
        }
        if (minutes == 0) {
            setMessage(valet, "message", "New request: vehicle as soon as possible", "valet_resident_new_asap_request_message")
            setMessage(valet, "staff_message", "Bring out the vehicle as soon as possible", "valet_staff_bring_out_vehicle_asap_request")
        } else {
            setMessage(valet, "message", "New request: vehicle in $minutes minutes", "valet_resident_new_minutes_request_message", "$minutes")
            setMessage(valet, "staff_message", "Bring out the vehicle in $minutes minutes", "valet_staff_bring_out_vehicle_request", "$minutes")
        }
        valets += valet
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Your valet request was sent.")
        })
    }

    /**
     * PUT /api/valets/{id}: the requester cancels it ("request_to_cancel"); the staff mark the
     * vehicle ready ("status") or delivered ("is_signed"). Only an open request changes.
     */
    private fun change(call: ApiCall, account: Account, id: String): Reply {
        val valet = valets.firstOrNull { it.string("_id") == id && it.string("property_id") in account.propertyIds() }
            ?: return notFound("valet request")
        val staff = account.userTypeId != Routes.USER_TYPE_RESIDENT
        if (!staff && valet.string("users_id") != account.id) return codeAndMessage(403, "This request is not yours.")
        if (!isOpen(valet)) return codeAndMessage(422, "This request is already closed.")
        val car = valet.getAsJsonObject("assignment_service")?.string("name")
        val who = "${account.firstname} ${account.lastname}".trim()
        when {
            call.bodyBoolean("request_to_cancel") == true -> {
                valet.add("cancelled_by", person(account))
                setMessage(valet, "message", "You canceled this request")
                if (car != null) setMessage(valet, "staff_message", "Request for vehicle $car canceled by the resident", "valet_staff_request_canceled_vehicle_name_message", car)
                else setMessage(valet, "staff_message", "Request canceled by the resident", "valet_staff_request_canceled_message")
            }
            !staff -> return codeAndMessage(403, "Only the staff can change this request.")
            call.bodyBoolean("status") == true -> {
                if (valet.get("status").asBoolean) return codeAndMessage(422, "The vehicle is already ready.")
                valet.addProperty("status", true)
                val name = car ?: "#${valet.string("service_number")}"
                if (valet.get("minutes").asInt == 0) {
                    setMessage(valet, "message", "Your vehicle will be ready as soon as possible ($name)", "valet_vehicle_ready_asap", name)
                    setMessage(valet, "staff_message", "Vehicle $name to be delivered as soon as possible", "valet_staff_vehicle_to_be_delivered_asap_message", name)
                } else {
                    val at = clock(valet)
                    setMessage(valet, "message", "Your vehicle $name will be ready at $at", "valet_vehicle_ready_at_time", name, at)
                    setMessage(valet, "staff_message", "Vehicle $name to be delivered at $at", "valet_staff_vehicle_to_be_delivered_minutes_message", name, at)
                }
            }
            call.bodyBoolean("is_signed") == true -> {
                valet.addProperty("is_signed", true)
                if (car != null) setMessage(valet, "message", "Request completed by $who, vehicle $car", "valet_resident_request_completed_vehicle_name_message", who, car)
                else setMessage(valet, "message", "Request completed by $who", "valet_resident_request_completed_message", who)
                setMessage(valet, "staff_message", "Request completed by $who", "valet_staff_request_completed_message", who)
            }
            else -> return codeAndMessage(422, "Nothing to change.")
        }
        valet.addProperty("last_updated", BackendState.serverTime(System.currentTimeMillis()))
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (valet.has("cancelled_by")) "Your valet request was canceled." else "The request was updated.")
        })
    }

    /**
     * GetServicesStaffRequest -> GetServicesStaffResponse: the property's requests, newest first, a
     * page of 10; canceled ones only when asked ("getCancelValet"), else open (package_status 1) or
     * delivered (2) ones when asked, and those of a request number or unit.
     */
    private fun staffList(call: ApiCall, account: Account): Reply {
        val canceled = call.bodyBoolean("getCancelValet") == true
        val status = call.bodyString("package_status")?.toIntOrNull()
        val number = call.bodyString("service_number")?.trim().orEmpty()
        val unit = call.bodyString("units_id").orEmpty()
        val found = valets.filter { valet ->
            valet.string("property_id") in account.propertyIds() && isCanceled(valet) == canceled &&
                (canceled || status == null || (status == 2) == valet.get("is_signed").asBoolean) &&
                (number.isEmpty() || valet.string("service_number") == number) &&
                (unit.isEmpty() || valet.string("units_id") == unit)
        }.sortedByDescending { it.string("created") }
        val page = call.bodyString("page_number")?.toIntOrNull() ?: 0
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("results", JsonArray().apply { found.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { add(serviceJson(it)) } })
            add("count_data", JsonArray())
            addProperty("list_count", found.size)
        })
    }

    /** ResidentValetDetailsResponse / ValetDetailsResponse: the request, to its resident or the property's staff. */
    private fun details(valet: JsonObject, account: Account): Reply {
        if (valet.string("property_id") !in account.propertyIds() ||
            (account.userTypeId == Routes.USER_TYPE_RESIDENT && valet.string("users_id") != account.id)
        ) return codeAndMessage(403, "This request is not yours.")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("service_data", serviceJson(valet).apply {
                listOf("status", "service_number", "cancelled_by", "last_updated").forEach { add(it, valet.get(it)) }
                addProperty("cat_slug", "cl")
                add("services_category_id", JsonObject().apply { addProperty("_id", CATEGORY_ID); addProperty("slug", "cl"); addProperty("name", "Valet") })
            })
            add("thread_data", JsonArray())
        })
    }

    private fun serviceJson(valet: JsonObject) = JsonObject().apply {
        listOf("_id", "message", "message_key", "message_dynamic_chars", "staff_message", "staff_message_key",
            "staff_message_dynamic_chars", "is_signed", "created").forEach { add(it, valet.get(it)) }
        addProperty("services_category_id", CATEGORY_ID)
        add("users_id", person(state.accountById(valet.string("users_id").orEmpty())))
        state.unitById(valet.string("units_id"))?.let { unit ->
            add("units_id", JsonObject().apply { addProperty("_id", unit.id); addProperty("unit_number", unit.unitNumber) })
        }
    }

    private fun setMessage(valet: JsonObject, field: String, text: String, key: String? = null, vararg values: String) {
        valet.addProperty(field, text)
        valet.addProperty("${field}_key", key)
        valet.add("${field}_dynamic_chars", JsonArray().apply { values.forEach { add(it) } })
    }

    /** The time the vehicle is wanted, as the property's clock shows it. */
    private fun clock(valet: JsonObject): String {
        val zone = state.propertyJson(valet.string("property_id"))?.string("timezone")?.let { ZoneId.of(it) } ?: ZoneId.of("UTC")
        val at = BackendState.parseServerTime(valet.string("ready_by")) ?: System.currentTimeMillis()
        return DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(at).atZone(zone))
    }

    private fun isCanceled(valet: JsonObject) = valet.has("cancelled_by")

    private fun isOpen(valet: JsonObject) = !isCanceled(valet) && !valet.get("is_signed").asBoolean

    private fun person(account: Account?) = JsonObject().apply {
        addProperty("_id", account?.id)
        addProperty("firstname", account?.firstname)
        addProperty("lastname", account?.lastname)
    }

    // Elevator call

    private fun terminalsOf(account: Account) = state.docs("elevator_terminals").filter { it.string("property_id") in account.propertyIds() }

    private fun terminal(account: Account, id: String?) = terminalsOf(account).firstOrNull { it.string("_id") == id }

    private fun floor(id: String?) = state.docs("elevator_floors").firstOrNull { it.string("_id") == id }

    private fun level(floor: JsonObject?) = floor?.get("level")?.asInt ?: 0

    /** TerminalResponse: the call terminals of the caller's property, lowest floor first. */
    private fun terminals(account: Account) = Reply(200, JsonObject().apply {
        add("data", JsonObject().apply {
            add("terminals", JsonArray().apply {
                terminalsOf(account).sortedBy { level(floor(it.string("floor_id"))) }.forEach { add(it.deepCopy()) }
            })
        })
    })

    /** FloorResponse: the floors a terminal's elevators go to, all but its own, lowest first. */
    private fun floorsFrom(account: Account, terminal: JsonObject) = Reply(200, JsonObject().apply {
        add("data", JsonArray().apply {
            state.docs("elevator_floors").filter { it.string("property_id") in account.propertyIds() && it.string("_id") != terminal.string("floor_id") }
                .sortedBy { level(it) }.forEach { add(it.deepCopy()) }
        })
    })

    /**
     * CallElevatorRequest -> CallElevatorResponse: the car nearest to the terminal's floor (the
     * first of equals) is sent, and then stands at the destination. The call is kept for the
     * caller's recent calls.
     */
    private fun callElevator(call: ApiCall, account: Account): Reply {
        val terminal = terminal(account, call.bodyString("terminal_id")) ?: return notFound("terminal")
        val from = floor(terminal.string("floor_id"))
        val to = floor(call.bodyString("floor_id"))?.takeIf { it.string("property_id") in account.propertyIds() }
            ?: return notFound("floor")
        if (to === from) return Reply(422, message("You are already on this floor."))
        val car = state.docs("elevators").filter { it.string("property_id") in account.propertyIds() }
            .minByOrNull { abs(level(it) - level(from)) } ?: return Reply(503, message("No elevator is in service."))
        car.addProperty("level", level(to))
        state.docs("elevator_calls") += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", account.id)
            addProperty("terminal_id", terminal.string("_id"))
            addProperty("floor_id", to.string("_id"))
            addProperty("elevator", car.string("name"))
            addProperty("is_nfc", call.bodyBoolean("is_nfc") == true)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, JsonObject().apply {
            addProperty("msg", "${car.string("name")} is on its way.")
            add("data", JsonObject().apply {
                addProperty("current_floor", terminal.string("name"))
                addProperty("destination_floor", to.string("display_name"))
            })
        })
    }

    /** RecentElevatorResponse: the caller's last calls, newest first, each trip once, at most five. */
    private fun recentCalls(account: Account) = Reply(200, JsonObject().apply {
        add("data", JsonArray().apply {
            state.docs("elevator_calls").filter { it.string("users_id") == account.id }.reversed()
                .distinctBy { it.string("terminal_id") to it.string("floor_id") }.take(5).forEach { trip ->
                    val terminal = terminal(account, trip.string("terminal_id")) ?: return@forEach
                    add(JsonObject().apply {
                        add("_id", trip.get("_id"))
                        add("current_floor", JsonObject().apply {
                            add("_id", terminal.get("_id"))
                            add("name", terminal.get("name"))
                            add("display_name", terminal.get("name"))
                        })
                        add("destination_floor", floor(trip.string("floor_id"))?.deepCopy())
                    })
                }
        })
    })

    private fun notFound(what: String) = Reply(404, message("This $what was not found.", "not_found"))

    private fun codeAndMessage(status: Int, text: String) = Reply(status, JsonObject().apply {
        addProperty("code", status)
        addProperty("message", text)
        addProperty("msg", text)
    })

    companion object {
        /** The valet category, as the staff's valet list names it. */
        const val CATEGORY_ID = "5629c4de3949c780667d5c5e"
        const val PAGE_SIZE = 10
        private val VALET = Regex("/api/valets/([^/]+)")
        private val TERMINAL = Regex("/api/elevators/terminals/([^/]+)(/floors)?")
    }
}
