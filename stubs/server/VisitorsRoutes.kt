// Stand-in for the app's REST server (its visitors endpoints): the guests of the units with their
// passes ("guests", one record a guest, its pass fields set once it is scheduled) and the visits of
// the visitors category ("visits"), answered from BackendState for the caller's property and unit.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.util.Locale

class VisitorsRoutes(private val state: BackendState, private val routes: Routes) {

    private val guests get() = state.docs("guests")
    private val visits get() = state.docs("visits")

    fun answer(call: ApiCall): Reply? {
        if (call.method != "POST" && call.method != "GET") return null
        UNIT_RESIDENTS.matchEntire(call.path)?.let { match ->
            return if (call.method == "GET") routes.authorized(call) { account, _ -> unitResidents(account, match.groupValues[1]) } else null
        }
        if (call.method != "POST") return null
        return when (call.path) {
            "/rise_api/VisitorsListForProperty" -> routes.authorized(call) { account, _ -> guestList(call, account) }
            "/rise_api/add_guest" -> routes.authorized(call) { account, _ -> addGuest(call, account) }
            "/rise_api/add_bulk_guests" -> routes.authorized(call) { account, _ -> addBulkGuests(call, account) }
            "/rise_api/update_guest" -> routes.authorized(call) { account, _ -> updateGuest(call, account) }
            "/rise_api/edit_guest_scheduling" -> routes.authorized(call) { account, _ -> editScheduling(call, account) }
            "/rise_api/guest_details" -> routes.authorized(call) { account, _ -> guestDetails(call, account) }
            "/rise_api/guest_contact_details" -> routes.authorized(call) { account, _ -> guestContactDetails(call, account) }
            "/rise_api/delete_guest_authorization" -> routes.authorized(call) { account, _ -> deleteAuthorization(call, account) }
            "/rise_api/recognozedQRViaDoorman" -> routes.authorized(call) { account, _ -> guestByQrCode(call, account) }
            "/rise_api/passValidityNotification" -> routes.authorized(call) { account, _ -> passValidityNotification(call, account) }
            "/rise_api/allow_guest_entry" -> routes.authorized(call) { account, _ -> answerKioskCall(call, account, allow = true) }
            "/rise_api/decline_guest_entry" -> routes.authorized(call) { account, _ -> answerKioskCall(call, account, allow = false) }
            "/rise_api/services", "/rise_api/services_staff" ->
                if (call.bodyString("services_category_id") in visitorCategoryIds()) routes.authorized(call) { account, _ -> visitList(call, account) } else null
            "/rise_api/service_details" ->
                visits.firstOrNull { it.string("_id") == call.bodyString("service_id") }?.let { visit ->
                    routes.authorized(call) { account, _ -> visitDetails(visit, account) }
                }
            else -> null
        }
    }

    private fun visitorCategoryIds() = state.servicesCategories.filter { it.slug == VISITORS_SLUG }.map { it.id }

    // Guests and passes

    /** The guests of the caller's property (of one unit when asked) that have a pass, matching the search, newest first, a page of 10 (from 0). */
    private fun guestList(call: ApiCall, caller: Account): Reply {
        val unitId = call.bodyString("units_id")?.takeIf { it.isNotEmpty() } ?: caller.unitsId.takeIf { caller.isResident() }
        val name = call.bodyString("guest_name")?.trim().orEmpty()
        val email = call.bodyString("email")?.trim().orEmpty()
        val phone = digits(call.bodyString("phone_number"))
        val date = date(call.bodyString("selectedDate"))?.let { LocalDate.parse(it) }
        val found = guests.filter { guest ->
            guest.string("schedule_id") != null && guest.string("property_id") in caller.propertyIds() &&
                (unitId == null || guest.string("units_id") == unitId) &&
                fullName(guest).contains(name, ignoreCase = true) &&
                guest.string("email").orEmpty().contains(email, ignoreCase = true) &&
                digits(guest.string("phone_no")).contains(phone) &&
                (date == null || isValidOn(guest, date))
        }.sortedByDescending { it.string("created") }
        val page = call.bodyString("page_number")?.toIntOrNull() ?: 0
        val results = JsonArray()
        found.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { results.add(guestJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
            addProperty("list_count", found.size)
        })
    }

    /**
     * AddGuestRequest -> AddSingleGuestResponse: a new guest of the unit (the caller's, or the one a
     * staff member names). The same guest again answers 400 with its pass (schedule_id), or with
     * the guest (guest_data) when it has none yet.
     */
    private fun addGuest(call: ApiCall, caller: Account): Reply {
        val host = hostOf(call, caller) ?: return codeAndMessage(422, "Please choose the resident the guest visits.")
        val firstname = call.bodyString("firstname")?.trim().orEmpty()
        val lastname = call.bodyString("lastname")?.trim().orEmpty()
        if (firstname.isEmpty() || lastname.isEmpty()) return codeAndMessage(422, "The guest's first and last name are required.")
        val email = call.bodyString("email")?.trim().orEmpty()
        val phone = call.bodyString("phone_no")?.trim().orEmpty()
        sameGuest(host, firstname, lastname, email, phone)?.let { guest ->
            return Reply(200, JsonObject().apply {
                addProperty("code", 400)
                addProperty("message", "${fullName(guest)} is already a guest of this unit.")
                if (guest.string("schedule_id") != null) addProperty("schedule_id", guest.string("schedule_id"))
                else add("guest_data", guestData(guest))
            })
        }
        val guest = newGuest(host, caller, firstname, lastname, email, phone)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "${fullName(guest)} was added.")
            addProperty("guest_id", guest.string("guest_id"))
            add("guest_data", guestData(guest))
        })
    }

    /**
     * AddBulkGuestsRequest -> AddBulkGuestsResponse: each guest without a pass is added (or taken
     * as it is) and listed in valid_ids; one that has a pass, or has no name, in invalid_ids with
     * the reason.
     */
    private fun addBulkGuests(call: ApiCall, caller: Account): Reply {
        val host = hostOf(call, caller) ?: return codeAndMessage(422, "Please choose the resident the guests visit.")
        val valid = JsonArray()
        val invalid = JsonArray()
        call.body.get("guests_data")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.forEach { element ->
            val data = element.asJsonObject
            val firstname = data.string("firstname")?.trim().orEmpty()
            val lastname = data.string("lastname")?.trim().orEmpty()
            val email = data.string("email")?.trim().orEmpty()
            val phone = data.string("phone")?.trim().orEmpty()
            if (firstname.isEmpty() || lastname.isEmpty()) {
                invalid.add(JsonObject().apply {
                    addProperty("firstname", firstname)
                    addProperty("lastname", lastname)
                    addProperty("message", "The guest's first and last name are required.")
                })
                return@forEach
            }
            val existing = sameGuest(host, firstname, lastname, email, phone)
            if (existing?.string("schedule_id") != null) {
                invalid.add(bulkEntry(existing).apply { addProperty("message", "${fullName(existing)} already has a pass.") })
            } else {
                valid.add(bulkEntry(existing ?: newGuest(host, caller, firstname, lastname, email, phone)))
            }
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("valid_ids", valid)
            add("invalid_ids", invalid)
        })
    }

    /** UpdateGuestDataRequest -> AddSingleGuestResponse: the guest's name and contact change. */
    private fun updateGuest(call: ApiCall, caller: Account): Reply {
        val guest = guestOf(caller, call.bodyString("guest_id")) ?: return codeAndMessage(404, "This guest is no longer on the list.")
        val firstname = call.bodyString("firstname")?.trim().orEmpty()
        val lastname = call.bodyString("lastname")?.trim().orEmpty()
        if (firstname.isEmpty() || lastname.isEmpty()) return codeAndMessage(400, "The guest's first and last name are required.")
        guest.addProperty("firstname", firstname)
        guest.addProperty("lastname", lastname)
        guest.addProperty("email", call.bodyString("email")?.trim().orEmpty())
        guest.addProperty("phone_no", call.bodyString("phone_no")?.trim().orEmpty())
        guest.addProperty("last_modified", now())
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "${fullName(guest)} was saved.")
            guest.string("schedule_id")?.let { addProperty("schedule_id", it) }
            add("guest_data", guestData(guest))
        })
    }

    /**
     * EditGuestSchedulingRequest -> AddSheduleResponse: the pass of the guest (guest_schedule_id is
     * the pass, or the guest's id for a new one). A pass (2) runs from start_date to end_date, every
     * day (option 1) or on the days named (option 2); a specific date (4) is one day.
     */
    private fun editScheduling(call: ApiCall, caller: Account): Reply {
        val id = call.bodyString("guest_schedule_id")
        val guest = guests.firstOrNull { it.string("schedule_id") == id }?.takeIf { it.string("property_id") in caller.propertyIds() }
            ?: guestOf(caller, id) ?: return codeAndMessage(404, "This guest is no longer on the list.")
        val type = call.bodyString("scheduling_type")?.toIntOrNull()
        val option = call.bodyString("option")?.toIntOrNull() ?: 0
        val days = call.body.get("days")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty().distinct()
        val start = date(call.bodyString("start_date"))
        val end = date(call.bodyString("end_date")) ?: start
        val specific = date(call.bodyString("specific_date"))
        when {
            type == SPECIFIC_DATE && specific == null -> return codeAndMessage(422, "Please choose the date of the visit.")
            type == PASS && start == null -> return codeAndMessage(422, "Please choose the start date.")
            type == PASS && end!! < start!! -> return codeAndMessage(422, "The end date is before the start date.")
            type == PASS && option == WEEKLY && days.isEmpty() -> return codeAndMessage(422, "Please choose the days of the week.")
            type != PASS && type != SPECIFIC_DATE -> return codeAndMessage(422, "Please choose the type of pass.")
        }
        val isNew = guest.string("schedule_id") == null
        if (isNew) {
            guest.addProperty("schedule_id", state.newId())
            guest.addProperty("created", now())
        }
        call.bodyString("resident_id")?.let { hostId -> state.accountById(hostId)?.takeIf { it.unitsId == guest.string("units_id") } }
            ?.let { guest.addProperty("resident_id", it.id) }
        guest.addProperty("scheduling_type", type)
        guest.addProperty("option", if (type == PASS) option else 0)
        guest.addProperty("pass_valid_start_date", if (type == PASS) start else specific)
        guest.addProperty("pass_valid_end_date", if (type == PASS) end else specific)
        guest.addProperty("specific_date", if (type == SPECIFIC_DATE) specific else null)
        guest.addProperty("pass_valid_start_time", call.bodyString("start_time").takeIf { type == PASS })
        guest.addProperty("pass_valid_end_time", call.bodyString("end_time").takeIf { type == PASS })
        guest.add("days", JsonArray().apply { if (type == PASS && option == WEEKLY) days.forEach { add(it) } })
        listOf("category", "notes").forEach { guest.addProperty(it, call.bodyString(it).orEmpty()) }
        guest.addProperty("permission_to_enter", call.bodyBoolean("permission_to_enter") == true)
        guest.addProperty("last_modified", now())
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (isNew) "The pass of ${fullName(guest)} is ready." else "The pass of ${fullName(guest)} was changed.")
            add("SMS_data", smsData(guest))
        })
    }

    /** GuestDetailsRequest -> GuestDetailsResponse: the pass, and whether it lets the guest in now (flag). */
    private fun guestDetails(call: ApiCall, caller: Account): Reply {
        val id = call.bodyString("schedule_id") ?: call.bodyString("guest_id")
        val guest = guests.firstOrNull { it.string("schedule_id") == id && it.string("property_id") in caller.propertyIds() }
            ?: return codeAndMessage(404, "This pass is not valid any more.")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("flag", isValidOn(guest, LocalDate.now()))
            add("results", guestJson(guest))
        })
    }

    /** GuestDetails2Request -> GuestDetails2Response: the guest's name and contact. */
    private fun guestContactDetails(call: ApiCall, caller: Account): Reply {
        val guest = guestOf(caller, call.bodyString("guest_id")) ?: return codeAndMessage(404, "This guest is no longer on the list.")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", JsonObject().apply {
                listOf("firstname", "lastname", "email", "phone_no", "last_modified").forEach { add(it, guest.get(it)) }
                add("secondary_emails", JsonArray())
                add("secondary_phone_nos", JsonArray())
            })
        })
    }

    /** DeleteGuestAuthorizationRequest -> DeleteGuestAuthorizationResponse: the guest and its pass are removed. */
    private fun deleteAuthorization(call: ApiCall, caller: Account): Reply {
        val guest = guests.firstOrNull { it.string("schedule_id") == call.bodyString("schedule_id") && it.string("property_id") in caller.propertyIds() }
            ?: return codeAndMessage(404, "This pass is not valid any more.")
        guests.remove(guest)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Visitor successfully cancelled")
        })
    }

    /** GuestDetailsFromBarcodeRequest -> GuestDetailsFromBarcodeResponse: the pass whose code (its schedule id) was scanned. */
    private fun guestByQrCode(call: ApiCall, caller: Account): Reply {
        val guest = guests.firstOrNull { it.string("schedule_id") == call.bodyString("qr_code") && it.string("property_id") in caller.propertyIds() }
            ?: return Reply(200, JsonObject().apply {
                addProperty("code", 202)
                addProperty("message", "No pass of this property has this code.")
            })
        val data = guestJson(guest).apply {
            addProperty("_id", guest.string("schedule_id"))
            add("guest_id", guestData(guest))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("flag", isValidOn(guest, LocalDate.now()))
            add("results", JsonArray().apply { add(JsonObject().apply { add("data", data) }) })
        })
    }

    /**
     * ValidingVisitorsRequest: the guest is at the desk. With a valid pass (flag) the visit is logged
     * and the host told; without one the host is asked to approve the visit.
     */
    private fun passValidityNotification(call: ApiCall, caller: Account): Reply {
        val guest = guests.firstOrNull { it.string("schedule_id") == call.bodyString("schedule_id") && it.string("property_id") in caller.propertyIds() }
            ?: return codeAndMessage(404, "This pass is not valid any more.")
        val valid = call.bodyBoolean("flag") == true
        if (valid) addVisit(guest, guest.string("units_id"), "visitors_checked_in_message", "${fullName(guest)} checked in.")
        state.accountById(guest.string("resident_id").orEmpty())?.let { host ->
            state.addNotification(NotificationRecord(
                usersId = host.id,
                authorId = caller.id,
                servicesCategoryId = visitorCategoryIds().firstOrNull(),
                message = if (valid) "${fullName(guest)} is at the front desk." else "${fullName(guest)} is at the front desk and needs your approval."
            ))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "The resident was notified.")
        })
    }

    /** The resident's answer to a kiosk call (DeclineGuestEntryRequest): the visit is logged either way. */
    private fun answerKioskCall(call: ApiCall, caller: Account, allow: Boolean): Reply {
        if (call.bodyString("room").isNullOrEmpty()) return codeAndMessage(422, "This call has ended.")
        val guest = guestOf(caller, call.bodyString("guest_id"))
        val name = guest?.let { fullName(it) } ?: "A visitor"
        if (allow) addVisit(guest, caller.unitsId, "visitors_allow_entry_message", "$name was let in.")
        else addVisit(guest, caller.unitsId, null, "$name was not let in.")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (allow) "The door is open for $name." else "$name was told you can't come down.")
        })
    }

    // Visits

    /** NotificationsResponse / GetServicesStaffResponse: the visits of the caller's unit (a resident) or property, newest first, a page of 10 (from 0). */
    private fun visitList(call: ApiCall, caller: Account): Reply {
        val unitId = call.bodyString("units_id")?.takeIf { it.isNotEmpty() && !caller.isResident() } ?: caller.unitsId.takeIf { caller.isResident() }
        val found = visits.filter { visit ->
            visit.string("property_id") in caller.propertyIds() && (unitId == null || visit.getAsJsonObject("units_id")?.string("_id") == unitId)
        }.sortedByDescending { it.string("created") }
        val page = call.bodyString("page_number")?.toIntOrNull() ?: 0
        val results = JsonArray()
        found.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { results.add(visitJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
            add("count_data", JsonArray())
            addProperty("list_count", found.size)
        })
    }

    /** ServiceDetailsResponse: one visit, its category as the object the model reads. */
    private fun visitDetails(visit: JsonObject, caller: Account): Reply {
        if (visit.string("property_id") !in caller.propertyIds()) return codeAndMessage(404, "This visit is not of your property.")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("service_data", visitJson(visit).apply {
                state.servicesCategories.firstOrNull { it.id == visit.string("services_category_id") }?.let { category ->
                    add("services_category_id", JsonObject().apply {
                        addProperty("_id", category.id)
                        addProperty("slug", category.slug)
                        addProperty("name", category.name)
                    })
                }
            })
        })
    }

    private fun addVisit(guest: JsonObject?, unitId: String?, messageKey: String?, text: String) {
        val unit = state.unitById(unitId)
        visits.add(JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", unit?.propertyId ?: guest?.string("property_id"))
            addProperty("services_category_id", visitorCategoryIds().firstOrNull())
            add("users_id", JsonObject().apply {
                addProperty("_id", guest?.string("guest_id"))
                addProperty("firstname", guest?.string("firstname") ?: "A visitor")
                addProperty("lastname", guest?.string("lastname").orEmpty())
            })
            unit?.let { add("units_id", JsonObject().apply { addProperty("_id", it.id); addProperty("unit_number", it.unitNumber) }) }
            addProperty("message", text)
            messageKey?.let { key ->
                addProperty("message_key", key)
                add("message_dynamic_chars", JsonArray().apply { add(guest?.string("firstname")); add(guest?.string("lastname")) })
            }
            addProperty("created", now())
        })
    }

    private fun visitJson(visit: JsonObject) = visit.deepCopy().apply { remove("property_id") }

    /** UnitResidentResponse: the residents of a unit of the caller's property. */
    private fun unitResidents(caller: Account, unitId: String): Reply {
        val unit = state.unitById(unitId)?.takeIf { it.propertyId in caller.propertyIds() }
            ?: return codeAndMessage(404, "No unit of your property has this id.")
        val results = JsonArray()
        state.accounts.filter { it.unitsId == unit.id && it.isResident() && !it.isDeleted && it.status }
            .forEach { results.add(state.contactJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
        })
    }

    // Helpers

    /** The resident a guest is added for: the caller, or the resident a staff member names. */
    private fun hostOf(call: ApiCall, caller: Account): Account? =
        if (caller.isResident()) caller
        else state.accountById(call.bodyString("resident_id").orEmpty())?.takeIf { it.isResident() && it.propertyId in caller.propertyIds() }

    private fun guestOf(caller: Account, guestId: String?): JsonObject? =
        guests.firstOrNull { it.string("guest_id") == guestId && it.string("property_id") in caller.propertyIds() }

    /** The unit's guest with this name and, when given, this email or phone. */
    private fun sameGuest(host: Account, firstname: String, lastname: String, email: String, phone: String) = guests.firstOrNull { guest ->
        guest.string("units_id") == host.unitsId &&
            guest.string("firstname").equals(firstname, ignoreCase = true) && guest.string("lastname").equals(lastname, ignoreCase = true) &&
            (email.isEmpty() || guest.string("email").equals(email, ignoreCase = true)) &&
            (phone.isEmpty() || digits(guest.string("phone_no")) == digits(phone))
    }

    private fun newGuest(host: Account, caller: Account, firstname: String, lastname: String, email: String, phone: String) = JsonObject().apply {
        addProperty("guest_id", state.newId())
        addProperty("property_id", host.propertyId)
        addProperty("units_id", host.unitsId)
        addProperty("unit_number", state.unitById(host.unitsId)?.unitNumber)
        addProperty("resident_id", host.id)
        addProperty("firstname", firstname)
        addProperty("lastname", lastname)
        addProperty("email", email)
        addProperty("phone_no", phone)
        addProperty("addedByFirstname", caller.firstname)
        addProperty("addedByLastname", caller.lastname)
        addProperty("last_modified", now())
    }.also { guests.add(it) }

    /** Guest / GuestDetailsItem: the guest with its pass, what the pass is (validFor) and the invite's data. */
    private fun guestJson(guest: JsonObject) = guest.deepCopy().apply {
        listOf("property_id", "units_id", "resident_id").forEach { remove(it) }
        add("repeatingDays", guest.get("days")?.deepCopy())
        addProperty("validFor", validFor(guest))
        add("SMS_data", smsData(guest))
    }

    /** AddSingleGuestResponse.GuestData. */
    private fun guestData(guest: JsonObject) = JsonObject().apply {
        addProperty("_id", guest.string("guest_id"))
        listOf("firstname", "lastname", "email", "phone_no").forEach { add(it, guest.get(it)) }
    }

    private fun bulkEntry(guest: JsonObject) = JsonObject().apply {
        addProperty("guest_id", guest.string("guest_id"))
        listOf("firstname", "lastname", "email", "phone_no").forEach { add(it, guest.get(it)) }
    }

    /** SMSData: what the invite to the guest says. */
    private fun smsData(guest: JsonObject): JsonElement {
        val host = state.accountById(guest.string("resident_id").orEmpty())
        return JsonObject().apply {
            addProperty("resident_id", host?.id)
            addProperty("residentFirstName", host?.firstname)
            addProperty("residentLastName", host?.lastname)
            addProperty("residentEmail", host?.email)
            addProperty("residentPhone", host?.phoneNo)
            addProperty("residentAddress", listOfNotNull(state.properties[guest.string("property_id")]?.string("name"),
                guest.string("unit_number")?.let { "unit $it" }).joinToString(", "))
            addProperty("guestFirstName", guest.string("firstname"))
            addProperty("guestLastName", guest.string("lastname"))
            addProperty("guestEmail", guest.string("email"))
            addProperty("guestPhone", guest.string("phone_no"))
            addProperty("validityString", validityString(guest))
        }
    }

    private fun validFor(guest: JsonObject): String? = when (guest.string("scheduling_type")?.toIntOrNull()) {
        PASS -> if (guest.string("option")?.toIntOrNull() == WEEKLY) "Weekly" else "Daily Pass"
        SPECIFIC_DATE -> "Specific Date"
        else -> null
    }

    private fun validityString(guest: JsonObject): String {
        val start = guest.string("pass_valid_start_date") ?: return ""
        val end = guest.string("pass_valid_end_date") ?: start
        val days = guest.get("days")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        return (if (start == end) start else "$start to $end") + (if (days.isEmpty()) "" else " on ${days.joinToString(", ")}")
    }

    /** Whether the guest's pass lets the guest in on that day. */
    private fun isValidOn(guest: JsonObject, day: LocalDate): Boolean {
        val start = guest.string("pass_valid_start_date") ?: return false
        val end = guest.string("pass_valid_end_date") ?: start
        if (day.toString() < start || day.toString() > end) return false
        val days = guest.get("days")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        return days.isEmpty() || day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US) in days
    }

    /** A date as the app sends it (yyyy-M-d) in the form it is kept (yyyy-MM-dd); null when there is none. */
    private fun date(text: String?): String? = text?.takeIf { it.isNotEmpty() }?.let {
        try {
            LocalDate.parse(it, DATE).toString()
        } catch (e: DateTimeParseException) {
            null
        }
    }

    private fun fullName(guest: JsonObject) = "${guest.string("firstname").orEmpty()} ${guest.string("lastname").orEmpty()}".trim()

    private fun digits(text: String?) = text.orEmpty().filter { it.isDigit() }

    private fun now() = BackendState.serverTime(System.currentTimeMillis())

    private fun Account.isResident() = userTypeId == Routes.USER_TYPE_RESIDENT

    private fun codeAndMessage(status: Int, text: String) = Reply(status, JsonObject().apply {
        addProperty("code", status)
        addProperty("message", text)
        addProperty("msg", text)
    })

    companion object {
        const val VISITORS_SLUG = "bgfd"
        const val PAGE_SIZE = 10
        const val PASS = 2
        const val SPECIFIC_DATE = 4
        const val WEEKLY = 2
        private val DATE = DateTimeFormatter.ofPattern("yyyy-M-d")
        private val UNIT_RESIDENTS = Regex("/api/units/([^/]+)/residents")
    }
}
