// Stand-in for the app's REST server (its door access endpoints): the property's doors that the
// app opens through the backend (the seed's "doors", the app's DoorBeaconItem fields plus
// "property_id"), each opening kept in "door_openings", the user's entry QR code, made once per
// account and kept in "qr_codes", the OpenPath sign-up and its credential tokens ("open_path_users")
// and the lock systems' access logs ("access_logs").
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class DoorRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/door_list" -> return routes.authorized(call) { account, _ -> doorList(account) }
            "GET /api/users/qr_code" -> return routes.authorized(call) { account, _ -> qrCode(account) }
            "POST /api/open_path/users" -> return routes.authorized(call) { account, _ -> openPathToken(account, call.bodyString("endpoint_id"), true) }
            "GET /api/open_path/token" -> return routes.authorized(call) { account, _ -> openPathToken(account, call.queryValue("endpoint_id"), false) }
            "POST /api/access_logs" -> return routes.authorized(call) { account, _ -> accessLog(call, account) }
            "POST /api/beacons/nearby" -> return routes.authorized(call) { account, _ -> beaconNearby(call, account) }
        }
        OPEN_DOOR.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { match ->
            return routes.authorized(call) { account, _ -> openDoor(call, account, match.groupValues[1]) }
        }
        return null
    }

    private fun doors(account: Account) = state.docs(DOORS).filter { it.string("property_id") in account.propertyIds() }

    private fun doorList(account: Account) = Reply(200, JsonObject().apply {
        addProperty("code", 200)
        add("data", JsonArray().apply { doors(account).forEach { add(it.deepCopy()) } })
    })

    /** Opens the door for the caller when it is one of the caller's property's doors. */
    private fun openDoor(call: ApiCall, account: Account, doorId: String): Reply {
        val door = doors(account).firstOrNull { it.string("_id") == doorId }
            ?: return Reply(404, message("This door is not available to you.", "not_found"))
        state.docs(OPENINGS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("door_id", doorId)
            addProperty("users_id", account.id)
            addProperty("is_nfc", call.queryValue("is_nfc") == "true")
            addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "${door.string("name")} is open.")
        })
    }

    /**
     * A beacon the phone sees: the doors it stands at that open hands-free ("beacon_unlock") open
     * for the caller; the others are named as needing the user to open them in the app.
     */
    private fun beaconNearby(call: ApiCall, account: Account): Reply {
        val uuid = call.bodyString("uuid").orEmpty()
        val major = call.bodyString("major")?.toDoubleOrNull()?.toInt()
        val minor = call.bodyString("minor")?.toDoubleOrNull()?.toInt()
        val doors = doors(account).filter { door ->
            door.getAsJsonArray("beacons")?.any {
                val beacon = it.asJsonObject
                beacon.string("uuid").equals(uuid, ignoreCase = true) &&
                    beacon.string("major")?.toIntOrNull() == major && beacon.string("minor")?.toIntOrNull() == minor
            } == true
        }
        val (opened, closed) = doors.partition { it.get("beacon_unlock")?.asBoolean == true }
        opened.forEach { door ->
            state.docs(OPENINGS) += JsonObject().apply {
                addProperty("_id", state.newId())
                addProperty("door_id", door.string("_id"))
                addProperty("users_id", account.id)
                addProperty("by_beacon", true)
                addProperty("is_background", call.bodyBoolean("is_background") == true)
                addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
            }
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("door_controller", JsonObject().apply {
                    addProperty("authentication_required", closed.isNotEmpty())
                    add("doors", JsonArray().apply { closed.forEach { add(it.string("_id")) } })
                    addProperty("message", opened.joinToString { "${it.string("name")} is open." })
                })
            })
        })
    }

    private fun qrCode(account: Account): Reply {
        val code = state.docById(QR_CODES, account.id) ?: JsonObject().apply {
            addProperty("_id", account.id)
            addProperty("qrCodeText", "${account.id}-${state.newToken()}")
            state.docs(QR_CODES) += this
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply { addProperty("qrCodeText", code.string("qrCodeText")) })
        })
    }

    /**
     * A new credential token for the account's OpenPath user: signing up makes the user, a token
     * needs one made before.
     */
    private fun openPathToken(account: Account, endpointId: String?, signUp: Boolean): Reply {
        if (account.homePropertyId()?.let { state.propertyJson(it) }?.get("is_open_path_property")?.asBoolean != true) {
            return Reply(422, message("This property has no mobile access.", "not_open_path"))
        }
        val user = state.docById(OPEN_PATH_USERS, account.id)
            ?: if (signUp) JsonObject().apply { addProperty("_id", account.id); state.docs(OPEN_PATH_USERS) += this }
            else return Reply(422, message("Sign up for mobile access first.", "not_registered"))
        val token = "${account.id}-${state.newToken()}"
        user.addProperty("endpoint_id", endpointId)
        user.addProperty("token", token)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply { addProperty("token", token) })
        })
    }

    /** AccessLogRequest: a lock system's report of an opening, kept for the account. */
    private fun accessLog(call: ApiCall, account: Account): Reply {
        state.docs(ACCESS_LOGS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", account.id)
            addProperty("status", call.bodyBoolean("status"))
            addProperty("command", call.bodyString("command"))
            call.bodyObject("reader_info")?.let { add("reader_info", it.deepCopy()) }
            addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "The access was logged.")
        })
    }

    companion object {
        const val DOORS = "doors"
        const val OPENINGS = "door_openings"
        const val QR_CODES = "qr_codes"
        const val OPEN_PATH_USERS = "open_path_users"
        const val ACCESS_LOGS = "access_logs"
        private val OPEN_DOOR = Regex("/api/door_access/([^/]+)")
    }
}
