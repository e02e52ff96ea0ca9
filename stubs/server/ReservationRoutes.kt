// Stand-in for the app's REST server (its reservation endpoints): the property's amenities and
// their categories, the free and booked days, the free slots and hours, the price of a period,
// bookings (made by a resident or by staff for one), their lists and details, and the staff's
// approve, reject and cancel and the resident's cancel. Amenities are kept in the seed's
// "amenities" (the app's AvailableReservationsItem fields, plus "property_id"), bookings in
// "reservations". Times are the server's UTC format; days are those of the property's time zone.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class ReservationRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/amenities" -> return routes.authorized(call) { account, _ -> amenities(call, account) }
            "POST /api/reservations" -> return routes.authorized(call) { account, _ -> book(call, account) }
            "POST /rise_api/services" -> if (call.bodyString("services_category_id") == CATEGORY_ID) {
                return routes.authorized(call) { account, _ -> residentList(call, account) }
            }
            "POST /rise_api/services_staff" -> if (call.bodyString("services_category_id") == CATEGORY_ID) {
                return routes.authorized(call) { account, _ -> staffList(call, account) }
            }
            "POST /rise_api/service_details" -> if (reservation(call.bodyString("service_id")) != null) {
                return routes.authorized(call) { account, _ -> details(call, account) }
            }
            "POST /rise_api/confirm_booking_staff" -> return staffChange(call, STATUS_BOOKED)
            "POST /rise_api/reject_booking_staff" -> return staffChange(call, STATUS_REJECTED)
            "POST /rise_api/cancel_bookingStaff" -> return routes.authorized(call) { account, _ ->
                cancel(account, call.bodyString("service_id"))
            }
            "POST /rise_api/cancel_booking" -> return routes.authorized(call) { account, _ -> cancel(account, call.bodyString("_id")) }
        }
        AMENITY_CALL.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { match ->
            return routes.authorized(call) { account, _ ->
                val amenity = amenity(match.groupValues[1], account)
                    ?: return@authorized Reply(404, message("No such amenity.", "not_found"))
                when (match.groupValues[2]) {
                    "dates-availability" -> datesAvailability(call, amenity)
                    "slots-availability" -> slotsAvailability(call, amenity)
                    else -> cost(call, amenity)
                }
            }
        }
        return null
    }

    private fun amenity(id: String?, caller: Account): JsonObject? =
        state.docById(AMENITIES, id)?.takeIf { it.string("property_id") == caller.homePropertyId() && it.boolean("is_deleted") != true }

    private fun reservation(id: String?): JsonObject? = state.docById(RESERVATIONS, id)

    private fun zone(propertyId: String?): ZoneId =
        ZoneId.of(state.properties[propertyId]?.string("timezone") ?: "UTC")

    /**
     * ListAmenityResponse: without category_id, the property's categories and the amenities of no
     * category; with it, that category's amenities, a page (from 1) of per_page at a time. In
     * their order.
     */
    private fun amenities(call: ApiCall, caller: Account): Reply {
        val categoryId = call.queryValue("category_id")
        val found = state.docs(AMENITIES).filter {
            it.string("property_id") == caller.homePropertyId() && it.boolean("is_deleted") != true &&
                (it.string("amenity_category_id") ?: "") == (categoryId ?: "")
        }.sortedBy { it.get("order")?.asInt ?: 0 }
        val perPage = call.queryValue("per_page")?.toIntOrNull() ?: found.size.coerceAtLeast(1)
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val result = JsonArray()
        found.drop((page - 1) * perPage).take(perPage).forEach { result.add(it.deepCopy()) }
        return ok(JsonObject().apply {
            addProperty("count", found.size)
            add("result", result)
        })
    }

    /** The bookings that hold the amenity's time: waiting for approval, booked or waiting to be canceled. */
    private fun activeBookings(amenity: JsonObject) = state.docs(RESERVATIONS).filter {
        it.string("property_reservation_id") == amenity.string("_id") && it.get("is_booked")?.asInt in ACTIVE_STATUSES
    }

    private fun dayOf(amenity: JsonObject, date: LocalDate): JsonObject? {
        val name = date.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, Locale.US).lowercase()
        return amenity.getAsJsonArray("days")?.map { it.asJsonObject }?.firstOrNull { it.string("day")?.lowercase() == name }
    }

    private fun isClosed(amenity: JsonObject, date: LocalDate): Boolean =
        dayOf(amenity, date)?.boolean("is_holiday") != false ||
            amenity.getAsJsonArray("holidays")?.any { it.asString == date.toString() } == true

    /** A time of the day as the seed gives it (a server time whose clock in the property's zone counts). */
    private fun clock(time: String?, zone: ZoneId): LocalTime? = time?.let { Instant.parse(it).atZone(zone).toLocalTime() }

    private fun at(date: LocalDate, time: LocalTime, zone: ZoneId): Instant = date.atTime(time).atZone(zone).toInstant()

    /** Opening and closing of the amenity on that day, none when it is closed. */
    private fun openHours(amenity: JsonObject, date: LocalDate, zone: ZoneId): Pair<Instant, Instant>? {
        if (isClosed(amenity, date)) return null
        val day = dayOf(amenity, date) ?: return null
        val from = clock(day.string("timefrom"), zone) ?: LocalTime.MIN
        val to = clock(day.string("timeto"), zone) ?: LocalTime.MAX
        return at(date, from, zone) to at(date, to, zone)
    }

    private fun slotsOf(amenity: JsonObject, date: LocalDate): List<JsonObject> =
        dayOf(amenity, date)?.getAsJsonArray("slots")?.map { it.asJsonObject }.orEmpty()

    private fun overlaps(booking: JsonObject, from: Instant, to: Instant): Boolean =
        Instant.parse(booking.string("timefrom")) < to && end(booking) > from

    /** A booking's end: its timeto is kept as the minute before it, as the app reads it (adding the minute back). */
    private fun end(booking: JsonObject): Instant = Instant.parse(booking.string("timeto")).plusSeconds(60)

    private fun dates(from: Instant, to: Instant, zone: ZoneId): List<LocalDate> {
        val first = from.atZone(zone).toLocalDate()
        val last = to.minusMillis(1).atZone(zone).toLocalDate()
        return generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.toList()
    }

    /**
     * AmenityDateAvailabilityResponse for the days from startDate to endDate: closed days are
     * holidays; reservedPercentage is the share of the day's hours (of its slots' places, of the
     * whole day for a daily amenity) that bookings hold.
     */
    private fun datesAvailability(call: ApiCall, amenity: JsonObject): Reply {
        val from = parseTime(call.queryValue("startDate")) ?: return Reply(422, message("startDate is required."))
        val to = parseTime(call.queryValue("endDate")) ?: return Reply(422, message("endDate is required."))
        val zone = zone(amenity.string("property_id"))
        val bookings = activeBookings(amenity)
        val data = JsonArray()
        dates(from, to.plusMillis(1), zone).forEach { date ->
            val closed = isClosed(amenity, date)
            val dayStart = at(date, LocalTime.MIN, zone)
            val dayEnd = at(date.plusDays(1), LocalTime.MIN, zone)
            val percentage = when {
                closed -> 0
                amenity.string("booking_type") == "daywise" -> if (bookings.any { overlaps(it, dayStart, dayEnd) }) 100 else 0
                amenity.string("booking_type") == "slotwise" -> {
                    val slots = slotsOf(amenity, date)
                    val places = slots.sumOf { it.get("capacity")?.asInt ?: 0 }
                    val taken = slots.sumOf { slot -> bookings.count { it.string("slot_id") == slot.string("_id") && overlaps(it, dayStart, dayEnd) } }
                    if (places == 0) 0 else taken * 100 / places
                }
                else -> {
                    val (open, close) = openHours(amenity, date, zone)!!
                    val minutes = Duration.between(open, close).toMinutes().coerceAtLeast(1)
                    val held = bookings.filter { overlaps(it, open, close) }.sumOf {
                        Duration.between(maxOf(open, Instant.parse(it.string("timefrom"))), minOf(close, end(it))).toMinutes()
                    }
                    (held * 100 / minutes).toInt()
                }
            }
            data.add(JsonObject().apply {
                addProperty("date", date.toString())
                addProperty("reservedPercentage", percentage)
                addProperty("isHoliday", closed)
                addProperty("isCheckinAvailable", percentage < 100)
                addProperty("isCheckoutAvailable", percentage < 100)
            })
        }
        return ok(JsonObject().apply { add("data", data) })
    }

    /**
     * ListSlotAvailabilityResponse: for a slot amenity, the slots of the day of startDate with the
     * places left; else the hours of the day at which a booking may start or end (each held by a
     * booking on any of the days from startDate to endDate is reserved).
     */
    private fun slotsAvailability(call: ApiCall, amenity: JsonObject): Reply {
        val from = parseTime(call.queryValue("startDate")) ?: return Reply(422, message("startDate is required."))
        val to = parseTime(call.queryValue("endDate"))?.plusMillis(1) ?: from.plus(Duration.ofDays(1))
        val zone = zone(amenity.string("property_id"))
        val date = from.atZone(zone).toLocalDate()
        val bookings = activeBookings(amenity)
        val data = JsonArray()
        if (amenity.string("booking_type") == "slotwise") {
            if (!isClosed(amenity, date)) slotsOf(amenity, date).forEach { slot ->
                val slotFrom = at(date, clock(slot.string("timefrom"), zone)!!, zone)
                val slotTo = at(date, clock(slot.string("timeto"), zone)!!, zone)
                val capacity = slot.get("capacity")?.asInt ?: 0
                val left = capacity - bookings.count { it.string("slot_id") == slot.string("_id") && overlaps(it, slotFrom, slotTo) }
                data.add(JsonObject().apply {
                    addProperty("_id", slot.string("_id"))
                    addProperty("name", slot.string("name"))
                    addProperty("capacity", capacity)
                    add("price", slot.get("price"))
                    addProperty("timefrom", BackendState.serverTime(slotFrom.toEpochMilli()))
                    addProperty("timeto", BackendState.serverTime(slotTo.toEpochMilli()))
                    addProperty("availableCapacity", left.coerceAtLeast(0))
                    addProperty("isReserved", left <= 0)
                })
            }
        } else {
            val days = dates(from, to, zone)
            val hours = openHours(amenity, date, zone)
            if (hours != null && days.none { isClosed(amenity, it) }) {
                val open = hours.first.atZone(zone).toLocalTime()
                val close = hours.second.atZone(zone).toLocalTime()
                var time = open
                while (!time.isAfter(close)) {
                    val minute = time.hour * 60 + time.minute
                    val reserved = days.any { day -> bookings.any { overlaps(it, at(day, time, zone), at(day, time, zone).plusSeconds(1)) } }
                    data.add(JsonObject().apply {
                        addProperty("_id", "${amenity.string("_id")}-$minute")
                        addProperty("time", time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)))
                        addProperty("timeInMin", minute)
                        addProperty("isReserved", reserved)
                    })
                    if (time.plusMinutes(HOUR_STEP_MINUTES) <= time) break
                    time = time.plusMinutes(HOUR_STEP_MINUTES)
                }
            }
        }
        return ok(JsonObject().apply { add("data", data) })
    }

    /**
     * The price of booking the amenity from timefrom to timeto (of the slot slot_id for a slot
     * amenity): the slot's price, the daily rate times the days, or the hourly rate times the
     * hours (the range's price when the amenity prices by ranges), plus the flat fee.
     */
    private fun price(amenity: JsonObject, from: Instant, to: Instant, slotId: String?): Double? {
        val zone = zone(amenity.string("property_id"))
        val flat = amenity.double("additional_flat_price") ?: 0.0
        val base = when (amenity.string("booking_type")) {
            "slotwise" -> dates(from, to, zone).flatMap { slotsOf(amenity, it) }
                .firstOrNull { it.string("_id") == slotId }?.let { it.double("price") ?: 0.0 } ?: return null
            "daywise" -> (amenity.string("cost_per_day")?.toDoubleOrNull() ?: 0.0) * dates(from, to, zone).size
            else -> {
                val hours = Duration.between(from, to).toMinutes() / 60.0
                val range = amenity.getAsJsonArray("range_price")?.map { it.asJsonObject }
                    ?.takeIf { amenity.boolean("is_range_based_price") == true }
                    ?.firstOrNull { hours >= (it.double("from_hour") ?: 0.0) && hours <= (it.double("to_hour") ?: Double.MAX_VALUE) }
                range?.double("price") ?: ((amenity.double("cost_per_hour") ?: 0.0) * hours)
            }
        }
        return base + flat
    }

    /** BookingCostPriceResponse. */
    private fun cost(call: ApiCall, amenity: JsonObject): Reply {
        val from = parseTime(call.queryValue("timefrom"))
        val to = parseTime(call.queryValue("timeto"))
        if (from == null || to == null || !from.isBefore(to)) return Reply(422, message("Please choose when the booking starts and ends."))
        val total = price(amenity, from, to, call.queryValue("slot_id"))
            ?: return Reply(422, message("Please choose one of the amenity's slots."))
        return ok(JsonObject().apply { addProperty("total_cost", total) })
    }

    /**
     * AddReservationsRequest (the multipart "data" part) -> AddReservationsResponse. A booking the
     * amenity cannot take is refused with a code and message in the body, as the app reads them:
     * a missing period, a closed day, hours outside the opening, a time or slot already booked.
     * The price is worked out here: the period's price plus each add-on's flat price times its
     * quantity and the days.
     */
    private fun book(call: ApiCall, caller: Account): Reply {
        val data = call.bodyString("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() } ?: call.body
        val amenity = amenity(data.string("amenity_id"), caller) ?: return refused(404, "Please choose an amenity.")
        val from = parseTime(data.string("timefrom"))
        val to = parseTime(data.string("timeto"))
        if (from == null || to == null || !from.isBefore(to)) return refused(422, "Please choose when the booking starts and ends.")
        val zone = zone(amenity.string("property_id"))
        val days = dates(from, to, zone)
        days.firstOrNull { isClosed(amenity, it) }?.let { return refused(422, "${amenity.string("name")} is closed on $it.") }
        val bookings = activeBookings(amenity)
        val slotId = data.string("slot_id")
        when (amenity.string("booking_type")) {
            "slotwise" -> {
                val slot = days.flatMap { slotsOf(amenity, it) }.firstOrNull { it.string("_id") == slotId }
                    ?: return refused(422, "Please choose one of the amenity's slots.")
                if (bookings.count { it.string("slot_id") == slotId && overlaps(it, from, to) } >= (slot.get("capacity")?.asInt ?: 0)) {
                    return refused(409, "This slot is already booked.")
                }
            }
            "daywise" -> if (bookings.any { overlaps(it, from, to) }) return refused(409, "These days are already booked.")
            else -> {
                val open = openHours(amenity, days.first(), zone)!!
                if (days.size == 1 && (from < open.first || to > open.second)) {
                    return refused(422, "${amenity.string("name")} is open from ${open.first.atZone(zone).toLocalTime()} to ${open.second.atZone(zone).toLocalTime()}.")
                }
                if (bookings.any { overlaps(it, from, to) }) return refused(409, "This time is already booked.")
            }
        }
        val addons = data.get("addon_amenities")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val addonsPrice = addons.sumOf { picked ->
            val offered = amenity.getAsJsonArray("addon_amenity_available")?.map { it.asJsonObject }
                ?.firstOrNull { it.getAsJsonObject("addon_amenity_id")?.string("_id") == picked.string("addon_amenity_id") }
            (offered?.double("flat_price") ?: 0.0) * (picked.get("quantity")?.asInt ?: 1) * days.size
        }
        val total = (price(amenity, from, to, slotId) ?: 0.0) + addonsPrice

        val resident = if (caller.userTypeId == USER_TYPE_RESIDENT) caller else state.accountById(data.string("notify_id").orEmpty())
        val unitsId = if (caller.userTypeId == USER_TYPE_RESIDENT) caller.unitsId else data.string("units_id") ?: resident?.unitsId
        val status = if (amenity.boolean("is_approval_required") == true) STATUS_PENDING else STATUS_BOOKED
        val now = System.currentTimeMillis()
        val booking = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("service_number", (1001 + state.docs(RESERVATIONS).size).toString())
            addProperty("property_id", amenity.string("property_id"))
            addProperty("services_category_id", CATEGORY_ID)
            addProperty("property_reservation_id", amenity.string("_id"))
            addProperty("users_id", resident?.id)
            addProperty("booked_by", caller.id)
            addProperty("units_id", unitsId)
            addProperty("timefrom", BackendState.serverTime(from.toEpochMilli()))
            addProperty("timeto", BackendState.serverTime(to.minusSeconds(60).toEpochMilli()))
            addProperty("slot_id", slotId)
            addProperty("id_layout", data.string("id_layout"))
            add("addon_amenities", JsonArray().apply { addons.forEach { add(it) } })
            data.get("custom_booking_questions")?.takeIf { it.isJsonArray }?.let { add("custom_booking_questions", it) }
            addProperty("reservation_note", data.string("reservation_note"))
            addProperty("total_price", total)
            addProperty("amount_due", total)
            addProperty("is_booked", status)
            addProperty("created", BackendState.serverTime(now))
        }
        state.docs(RESERVATIONS) += booking
        return ok(JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (status == STATUS_PENDING) "Your booking request was sent for approval." else "Your booking is made.")
            add("data", JsonObject().apply {
                listOf("_id", "property_reservation_id", "users_id", "units_id", "services_category_id", "timefrom", "timeto",
                    "is_booked", "total_price", "created").forEach { add(it, booking.get(it)) }
            })
        })
    }

    private fun refused(code: Int, text: String) = ok(JsonObject().apply {
        addProperty("code", code)
        addProperty("message", text)
    })

    /** Whether the caller may see the booking: staff of its property, or a resident of its unit. */
    private fun mayRead(caller: Account, booking: JsonObject): Boolean =
        if (caller.userTypeId == USER_TYPE_RESIDENT) {
            booking.string("users_id") == caller.id || (caller.unitsId != null && booking.string("units_id") == caller.unitsId)
        } else {
            booking.string("property_id") in caller.propertyIds()
        }

    /** "Party room · May 5, 2026 2:00 PM – 4:00 PM · Booked": the booking as one line, in the property's time. */
    private fun summary(booking: JsonObject): String {
        val amenity = state.docById(AMENITIES, booking.string("property_reservation_id"))
        val zone = zone(booking.string("property_id"))
        val format = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US)
        val from = Instant.parse(booking.string("timefrom")).atZone(zone)
        val to = end(booking).atZone(zone)
        val status = STATUS_WORDS[booking.get("is_booked")?.asInt] ?: "Booked"
        val timing = if (to.toInstant().isBefore(Instant.now())) "past" else "upcoming"
        return "${amenity?.string("name")} · ${from.format(format)} – ${to.format(format)} · $status, $timing"
    }

    private fun itemJson(booking: JsonObject): JsonObject = JsonObject().apply {
        listOf("_id", "services_category_id", "timefrom", "timeto", "is_booked", "total_price", "created").forEach { add(it, booking.get(it)) }
        addProperty("message", summary(booking))
        addProperty("cat_slug", "rsvt")
        state.accountById(booking.string("users_id").orEmpty())?.let { add("users_id", userJson(it)) }
        state.unitById(booking.string("units_id"))?.let { unit ->
            add("units_id", JsonObject().apply {
                addProperty("_id", unit.id)
                addProperty("unit_number", unit.unitNumber)
            })
        }
        state.docById(AMENITIES, booking.string("property_reservation_id"))?.let { add("property_reservation_id", it.deepCopy()) }
    }

    private fun userJson(account: Account) = JsonObject().apply {
        addProperty("_id", account.id)
        addProperty("user_type_id", account.userTypeId)
        addProperty("firstname", account.firstname)
        addProperty("lastname", account.lastname)
        addProperty("email", account.email)
    }

    /** Upcoming bookings first (soonest first), then past ones (latest first). */
    private fun ordered(bookings: List<JsonObject>): List<JsonObject> {
        val now = Instant.now()
        val (past, upcoming) = bookings.partition { end(it).isBefore(now) }
        return upcoming.sortedBy { it.string("timefrom") } + past.sortedByDescending { it.string("timefrom") }
    }

    /** NotificationsResponse: a page (page_number from 0) of the bookings of the caller and their unit. */
    private fun residentList(call: ApiCall, caller: Account): Reply {
        val found = ordered(state.docs(RESERVATIONS).filter { mayRead(caller, it) })
        val page = call.bodyString("page_number")?.toIntOrNull() ?: 0
        val results = JsonArray()
        found.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { results.add(itemJson(it)) }
        return ok(JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
            add("count_data", JsonArray())
        })
    }

    /**
     * GetServicesStaffResponse: a page (current_page from 0) of the property's bookings with the
     * statuses asked for (reservation_status), of the unit (units_id), starting within the dates
     * (startdate, enddate) or of the number asked for (service_number).
     */
    private fun staffList(call: ApiCall, caller: Account): Reply {
        if (caller.userTypeId == USER_TYPE_RESIDENT) return Reply(403, message("Only staff can list the property's reservations.", "forbidden"))
        val statuses = call.body.getAsJsonArray("reservation_status")?.map { it.asInt }.orEmpty()
        val unitId = call.bodyString("units_id")?.takeIf { it.isNotEmpty() }
        val start = parseTime(call.bodyString("startdate"))
        val end = parseTime(call.bodyString("enddate"))
        val number = call.bodyString("service_number")?.trim()?.takeIf { it.isNotEmpty() }
        val found = ordered(state.docs(RESERVATIONS).filter { booking ->
            val from = Instant.parse(booking.string("timefrom"))
            mayRead(caller, booking) &&
                (statuses.isEmpty() || booking.get("is_booked")?.asInt in statuses) &&
                (unitId == null || booking.string("units_id") == unitId) &&
                (start == null || !from.isBefore(start)) &&
                (end == null || from.isBefore(end.plus(Duration.ofDays(1)))) &&
                (number == null || booking.string("service_number") == number)
        })
        val page = call.body.get("current_page")?.asInt ?: 0
        val results = JsonArray()
        found.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { results.add(itemJson(it)) }
        return ok(JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
            add("count_data", JsonArray())
            addProperty("list_count", found.size)
        })
    }

    /** ReservationsDetailsResponse. */
    private fun details(call: ApiCall, caller: Account): Reply {
        val booking = reservation(call.bodyString("service_id"))!!
        if (!mayRead(caller, booking)) return Reply(403, message("This reservation is not yours.", "forbidden"))
        return ok(JsonObject().apply {
            addProperty("code", 200)
            add("service_data", itemJson(booking).apply {
                listOf("service_number", "amount_due", "reservation_note", "reject_reason", "confirmed_date", "custom_booking_questions")
                    .forEach { name -> booking.get(name)?.let { add(name, it) } }
                remove("message")
            })
        })
    }

    /** The staff confirm (STATUS_BOOKED, with the amounts) or reject (STATUS_REJECTED, with the reason) a pending booking. */
    private fun staffChange(call: ApiCall, status: Int): Reply = routes.authorized(call) { caller, _ ->
        val booking = reservation(call.bodyString("service_id"))
        when {
            caller.userTypeId == USER_TYPE_RESIDENT -> Reply(403, message("Only staff can do this.", "forbidden"))
            booking == null || !mayRead(caller, booking) -> Reply(404, message("No such reservation.", "not_found"))
            booking.get("is_booked")?.asInt != STATUS_PENDING -> Reply(422, message("This reservation does not wait for approval."))
            status == STATUS_REJECTED && call.bodyString("reason").isNullOrBlank() -> Reply(422, message("Please enter the reason."))
            else -> {
                booking.addProperty("is_booked", status)
                if (status == STATUS_REJECTED) {
                    booking.addProperty("reject_reason", call.bodyString("reason"))
                } else {
                    call.bodyString("amount_due")?.toDoubleOrNull()?.let { booking.addProperty("amount_due", it) }
                    call.bodyString("amount_paid")?.toDoubleOrNull()?.let { booking.addProperty("amount_paid", it) }
                    booking.addProperty("confirmed_date", BackendState.serverTime(System.currentTimeMillis()))
                }
                ok(JsonObject().apply {
                    addProperty("code", 200)
                    addProperty("message", if (status == STATUS_REJECTED) "The reservation is rejected." else "The reservation is confirmed.")
                })
            }
        }
    }

    /** Cancels a booking that still stands: staff of its property, or a resident of its unit. Its time is free again. */
    private fun cancel(caller: Account, id: String?): Reply {
        val booking = reservation(id)
        return when {
            booking == null || !mayRead(caller, booking) -> Reply(404, message("No such reservation.", "not_found"))
            booking.get("is_booked")?.asInt !in ACTIVE_STATUSES -> Reply(422, message("This reservation is no longer booked."))
            else -> {
                booking.addProperty("is_booked", STATUS_CANCELED)
                ok(JsonObject().apply {
                    addProperty("code", 200)
                    addProperty("message", "The reservation is canceled.")
                })
            }
        }
    }

    private fun ok(body: JsonElement) = Reply(200, body)

    private fun parseTime(text: String?): Instant? = BackendState.parseServerTime(text)?.let { Instant.ofEpochMilli(it) }

    private fun JsonObject.boolean(name: String): Boolean? = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean

    private fun JsonObject.double(name: String): Double? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()

    companion object {
        const val AMENITIES = "amenities"
        const val RESERVATIONS = "reservations"
        /** The app's services category of reservations. */
        const val CATEGORY_ID = "5629c5583949c780667d5c5f"
        const val USER_TYPE_RESIDENT = "4"
        const val STATUS_PENDING = 1
        const val STATUS_BOOKED = 2
        const val STATUS_REJECTED = 3
        const val STATUS_CANCELED = 5
        private val ACTIVE_STATUSES = listOf(1, 2, 4, 10)
        private val STATUS_WORDS = mapOf(1 to "Pending approval", 2 to "Booked", 3 to "Rejected", 4 to "Cancellation pending", 5 to "Canceled", 10 to "Booked")
        private const val PAGE_SIZE = 10
        private const val HOUR_STEP_MINUTES = 60L
        private val AMENITY_CALL = Regex("/api/amenities/([^/]+)/(dates-availability|slots-availability|reservation-cost)")
    }
}
