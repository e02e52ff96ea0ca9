// Stand-in for the app's REST server (its door access endpoints): the property's doors that the
// app opens through the backend (the seed's "doors", the app's DoorBeaconItem fields plus
// "property_id"), each opening kept in "door_openings", and the user's entry QR code, made once
// per account and kept in "qr_codes".
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class DoorRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/door_list" -> return routes.authorized(call) { account, _ -> doorList(account) }
            "GET /api/users/qr_code" -> return routes.authorized(call) { account, _ -> qrCode(account) }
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

    companion object {
        const val DOORS = "doors"
        const val OPENINGS = "door_openings"
        const val QR_CODES = "qr_codes"
        private val OPEN_DOOR = Regex("/api/door_access/([^/]+)")
    }
}
