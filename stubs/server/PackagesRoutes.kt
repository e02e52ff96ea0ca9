// Stand-in for the app's REST server (its package endpoints): the packages of a property, one
// package, the property's package rooms, a new package, moving a package to another room, and
// handing packages over with a signature (or taking that back), answered from the "packages" and
// "package_rooms" records of BackendState. A package record keeps the app's field names plus
// "property_id", "units_id", "notify_id" (the residents told) and "author_id".
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom

class PackagesRoutes(private val state: BackendState, private val routes: Routes) {

    private val random = SecureRandom()

    fun answer(call: ApiCall): Reply? {
        val path = call.path.trimEnd('/')
        when ("${call.method} $path") {
            "GET /api/packages" -> return routes.authorized(call) { account, _ -> packages(call, account) }
            "GET /api/package_rooms" -> return routes.authorized(call) { account, _ -> packageRooms(call, account) }
            "POST /api/packages/store" -> return routes.authorized(call) { account, _ -> store(call, account) }
            "POST /api/packages/sign" -> return routes.authorized(call) { account, _ -> sign(call, account) }
        }
        ASSIGN_ROOM.matchEntire(path)?.let { match ->
            if (call.method == "PUT") return routes.authorized(call) { account, _ -> assignRoom(call, account, match.groupValues[1]) }
        }
        PACKAGE.matchEntire(path)?.let { match ->
            if (call.method == "GET") return routes.authorized(call) { account, _ -> packageDetail(account, match.groupValues[1]) }
        }
        return null
    }

    private fun docs() = state.docs("packages")

    /** A package the account may see: one of its properties' and, for a resident, of its unit. */
    private fun visible(record: JsonObject, account: Account): Boolean =
        record.string("property_id") in account.propertyIds() &&
            (account.userTypeId != Routes.USER_TYPE_RESIDENT || record.string("units_id") == account.unitsId)

    /**
     * AdditionalPackageResponse {"results", "list_count"}: the packages that pass the filters
     * (property, signed or not, units, residents told, carrier, rooms, created from startdate to
     * enddate, an id that holds service_number), newest first, or by sort_field; then the page.
     */
    private fun packages(call: ApiCall, caller: Account): Reply {
        val properties = call.queryValues("filters[property_id][]")
        val signed = call.queryValue("filters[is_signed]")?.let { it == "1" || it == "true" }
        val units = call.queryValues("filters[units_id][]")
        val residents = call.queryValues("filters[notify_id][]")
        val carrier = call.queryValue("filters[carrier]")
        val rooms = call.queryValues("filters[package_room_id][]")
        val from = BackendState.parseServerTime(call.queryValue("filters[startdate]"))
        val to = BackendState.parseServerTime(call.queryValue("filters[enddate]"))
        val number = call.queryValue("filters[service_number]")
        var found = docs().filter { record ->
            val created = BackendState.parseServerTime(record.string("created")) ?: 0L
            visible(record, caller) &&
                (properties.isEmpty() || record.string("property_id") in properties) &&
                (signed == null || isSigned(record) == signed) &&
                (units.isEmpty() || record.string("units_id") in units) &&
                (residents.isEmpty() || notified(record).any { it in residents }) &&
                (carrier == null || record.string("carrier").equals(carrier, ignoreCase = true)) &&
                (rooms.isEmpty() || record.string("package_room_id") in rooms) &&
                (from == null || created >= from) && (to == null || created <= to) &&
                (number == null || record.string("_id").orEmpty().contains(number, ignoreCase = true))
        }.sortedByDescending { BackendState.parseServerTime(it.string("created")) ?: 0L }
        call.queryValue("sort_field")?.let { field ->
            found = found.sortedBy { it.string(field).orEmpty() }
            if (call.queryValue("sort_direction") == "desc") found = found.reversed()
        }
        val results = JsonArray()
        page(found, call).forEach { results.add(packageJson(it)) }
        return Reply(200, JsonObject().apply {
            add("results", results)
            addProperty("list_count", found.size)
        })
    }

    /** PackageDetailsResponse. */
    private fun packageDetail(caller: Account, id: String): Reply {
        val record = state.docById("packages", id)?.takeIf { visible(it, caller) }
            ?: return Reply(404, message("This package is no longer available."))
        return Reply(200, packageJson(record))
    }

    /** PackageRoomResponse {"result"}: the rooms of the property asked for (the caller's own when none). */
    private fun packageRooms(call: ApiCall, caller: Account): Reply {
        val propertyId = call.queryValue("property_id") ?: caller.homePropertyId()
        if (propertyId !in caller.propertyIds()) return Reply(403, message("You do not belong to this property.", "forbidden"))
        val result = JsonArray()
        state.docs("package_rooms").filter { it.string("property_id") == propertyId }.forEach { result.add(roomJson(it)) }
        return Reply(200, JsonObject().apply { add("result", result) })
    }

    /**
     * The form of NewPackageRequest ("data", "packageImages") from the staff: a new package waiting
     * at the property for the residents told, with a pick-up code of its own.
     */
    private fun store(call: ApiCall, caller: Account): Reply {
        if (caller.userTypeId == Routes.USER_TYPE_RESIDENT) return Reply(403, message("Only the staff can add packages.", "forbidden"))
        val data = formJson(call, "data")?.takeIf { it.isJsonObject }?.asJsonObject ?: return Reply(422, message("The package's data is missing."))
        val propertyId = data.string("property_id")
        if (propertyId == null || propertyId !in caller.propertyIds()) {
            return Reply(422, message("Please choose a property of yours."))
        }
        val unit = state.unitById(data.string("units_id"))?.takeIf { it.propertyId == propertyId }
            ?: return Reply(422, message("Please choose a unit of this property."))
        val notified = data.get("notify_id")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { it.isJsonPrimitive }?.asString }.orEmpty()
        if (notified.isEmpty() || notified.any { state.accountById(it)?.unitsId != unit.id }) {
            return Reply(422, message("Please choose a resident of unit ${unit.unitNumber}."))
        }
        val carrier = data.string("carrier") ?: return Reply(422, message("Please choose the carrier."))
        val roomId = data.string("package_room_id")
        if (roomId != null && state.docById("package_rooms", roomId)?.string("property_id") != propertyId) {
            return Reply(422, message("Please choose a package room of this property."))
        }
        val now = System.currentTimeMillis()
        val record = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", propertyId)
            addProperty("units_id", unit.id)
            add("notify_id", JsonArray().apply { notified.forEach { add(it) } })
            addProperty("author_id", caller.id)
            addProperty("carrier", carrier)
            addProperty("package_room_id", roomId)
            addProperty("package_type", data.string("package_type"))
            addProperty("is_signed", false)
            addProperty("luxer_confirmation_code", "%06d".format(random.nextInt(1_000_000)))
            addProperty("created", BackendState.serverTime(now))
            add("documents", JsonArray().apply {
                call.body.get("packageImages")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { image ->
                    add(JsonObject().apply { addProperty("url", image.asJsonObject.string("path")) })
                }
            })
        }
        docs() += record
        return Reply(200, JsonObject().apply {
            addProperty("_id", record.string("_id"))
            addProperty("msg", "The package was added and ${notified.size} residents were told.")
        })
    }

    /** PackageLocationUpdateRequest -> PackageLocationUpdateResponse {"result": {"message"}}. */
    private fun assignRoom(call: ApiCall, caller: Account, id: String): Reply {
        if (caller.userTypeId == Routes.USER_TYPE_RESIDENT) return Reply(403, message("Only the staff can move packages.", "forbidden"))
        val record = state.docById("packages", id)?.takeIf { visible(it, caller) }
            ?: return Reply(404, message("This package is no longer available."))
        val room = state.docById("package_rooms", call.bodyString("package_room_id"))
            ?.takeIf { it.string("property_id") == record.string("property_id") }
            ?: return Reply(422, message("Please choose a package room of this property."))
        record.addProperty("package_room_id", room.string("_id"))
        return Reply(200, JsonObject().apply {
            add("result", JsonObject().apply { addProperty("message", "The package is now in ${room.string("name")}.") })
        })
    }

    /**
     * The form of AddSignatureRequest ("data" {"is_signed", "property_id"}, "package_id", "image"):
     * the packages are handed over (is_signed 1), with the resident's signature when the staff
     * hands them over, or taken back (0). One AddSignatureResponse a package.
     */
    private fun sign(call: ApiCall, caller: Account): Reply {
        val data = formJson(call, "data")?.takeIf { it.isJsonObject }?.asJsonObject ?: return Reply(422, message("The hand-over's data is missing."))
        val isSigned = data.string("is_signed") == "1"
        val ids = formJson(call, "package_id")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) return Reply(422, message("Please choose the packages."))
        val records = ids.map { id ->
            state.docById("packages", id)?.takeIf { visible(it, caller) } ?: return Reply(404, message("A package is no longer available."))
        }
        val signature = call.body.get("image")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asJsonObject
        val isStaff = caller.userTypeId != Routes.USER_TYPE_RESIDENT
        if (isSigned && isStaff && (signature == null || signature.get("size").asInt == 0)) {
            return Reply(422, message("The resident's signature is missing."))
        }
        val now = BackendState.serverTime(System.currentTimeMillis())
        val answer = JsonArray()
        records.forEach { record ->
            record.addProperty("is_signed", isSigned)
            if (isSigned) {
                record.addProperty("signed_by", caller.id)
                record.addProperty("signed_at", now)
                record.addProperty("signature", signature?.string("path"))
            } else {
                listOf("signed_by", "signed_at", "signature").forEach { record.remove(it) }
            }
            answer.add(message(if (isSigned) "The package was picked up." else "The package waits again."))
        }
        return Reply(200, answer)
    }

    private fun isSigned(record: JsonObject) = record.get("is_signed")?.takeIf { it.isJsonPrimitive }?.asBoolean == true

    private fun notified(record: JsonObject): List<String> =
        record.get("notify_id")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    /** The package under the names of AdditionalPackageItem and PackageDetailsResponse. */
    private fun packageJson(record: JsonObject): JsonObject = JsonObject().apply {
        addProperty("_id", record.string("_id"))
        addProperty("is_signed", isSigned(record))
        addProperty("carrier", record.string("carrier"))
        addProperty("luxer_confirmation_code", record.string("luxer_confirmation_code"))
        addProperty("created", record.string("created"))
        state.docById("package_rooms", record.string("package_room_id"))?.let { add("package_room", roomJson(it)) }
        state.accountById(record.string("author_id").orEmpty())?.let { add("author", userJson(it)) }
        notified(record).firstNotNullOfOrNull { state.accountById(it) }?.let { add("resident", userJson(it)) }
        state.unitById(record.string("units_id"))?.let { unit ->
            add("unit", JsonObject().apply {
                addProperty("_id", unit.id)
                addProperty("unit_number", unit.unitNumber)
            })
        }
        record.get("documents")?.let { add("documents", it.deepCopy()) }
    }

    /** UsersId. */
    private fun userJson(account: Account) = JsonObject().apply {
        addProperty("_id", account.id)
        addProperty("user_type_id", account.userTypeId.toIntOrNull())
        addProperty("firstname", account.firstname)
        addProperty("lastname", account.lastname)
        addProperty("email", account.email)
    }

    /** PackageRoom. */
    private fun roomJson(room: JsonObject) = JsonObject().apply {
        addProperty("_id", room.string("_id"))
        addProperty("name", room.string("name"))
        addProperty("is_default", room.get("is_default")?.asBoolean == true)
    }

    private fun <T> page(items: List<T>, call: ApiCall): List<T> {
        val perPage = call.queryValue("per_page")?.toIntOrNull() ?: return items
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return items.drop((page - 1) * perPage).take(perPage)
    }

    private companion object {
        val PACKAGE = Regex("/api/packages/([^/]+)")
        val ASSIGN_ROOM = Regex("/api/packages/([^/]+)/assign_room")
    }

    /** A form field that holds JSON (an object or an array), as the app's request classes write it. */
    private fun formJson(call: ApiCall, name: String): JsonElement? =
        call.body.get(name)?.takeIf { !it.isJsonPrimitive } ?: call.bodyString(name)?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
}
