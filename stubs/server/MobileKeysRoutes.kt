// Stand-in for the app's REST server (its mobile keys endpoints, HID and VingCard): the invitation code issued to a
// user's phone (its endpoint id), kept with the user, the property and the key it names in "vingcard_keys" or
// "hid_keys"; the card saved for that key (its "card_saved"), the revoke that removes the VingCard key, and the
// phone's VingCard reader report (SDK version, last communication time, battery status) kept on the key. The code is
// Base64 JSON whose "keys" give each key's identifier, label (the user's unit), external id (the user) and card
// number, which is what the mobile-keys SDK's stand-in reads on endpoint set-up. A property without the lock
// system, a missing endpoint id or a save before any code get the server's message. The openings are logged
// through the access log route (DoorRoutes).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

class MobileKeysRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "POST /api/hid/subscription/invitation_code" -> return routes.authorized(call) { account, _ -> invitationCode(call, account, HID) }
            "POST /api/hid/subscription/cards" -> return routes.authorized(call) { account, _ -> saveCard(call, account, HID) }
            "PUT /api/vingcard/device_info" -> return routes.authorized(call) { account, _ -> deviceInfo(call, account) }
        }
        val match = USER_KEY.matchEntire(call.path) ?: return null
        val (userId, system, action) = match.destructured
        val collection = if (system == "hid") HID else VINGCARD
        val answer: ((Account) -> Reply)? = when ("${call.method} $action") {
            "POST invitation_code" -> { account -> invitationCode(call, account, collection) }
            "POST cards", "POST visionline_credentials" -> { account -> saveCard(call, account, collection) }
            "DELETE key" -> { account -> revoke(call, account) }
            else -> null
        }
        return answer?.let {
            routes.authorized(call) { account, _ ->
                if (userId != account.id) Reply(403, message("This key is not yours.", "forbidden")) else it(account)
            }
        }
    }

    /** The property's flag for the lock system: VingCard, or HID (per user or by subscription). */
    private fun hasLockSystem(account: Account, collection: String): Boolean {
        val property = state.properties[account.homePropertyId()] ?: return false
        fun flag(name: String) = property.get(name)?.asBoolean == true
        return if (collection == VINGCARD) flag("is_ving_card_property") else flag("is_hid_property") || flag("is_hid_subscription_property")
    }

    private fun refusal(account: Account, collection: String, endpointId: String?): Reply? = when {
        !hasLockSystem(account, collection) -> Reply(422, message("This property has no mobile key locks of this kind.", "no_lock_system"))
        endpointId.isNullOrEmpty() -> Reply(422, message("The phone's endpoint id is missing.", "end_point_id"))
        else -> null
    }

    private fun keyOf(collection: String, account: Account, endpointId: String?) =
        state.docs(collection).firstOrNull { it.string("users_id") == account.id && it.string("end_point_id") == endpointId }

    /** Issues a new code for the phone's endpoint, replacing an earlier one. */
    private fun invitationCode(call: ApiCall, account: Account, collection: String): Reply {
        val endpointId = call.bodyString("end_point_id")
        refusal(account, collection, endpointId)?.let { return it }
        keyOf(collection, account, endpointId)?.let { state.docs(collection).remove(it) }
        val unit = state.units.firstOrNull { it.id == account.unitsId }
        val keys = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("identifier", state.newId())
                addProperty("label", unit?.let { "Unit ${it.unitNumber}" } ?: "Resident key")
                addProperty("external_id", account.id)
                addProperty("card_number", (10_000_000..99_999_999).random().toString())
            })
        }
        val code = Base64.getEncoder().encodeToString(JsonObject().apply { add("keys", keys) }.toString().toByteArray())
        state.docs(collection) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", account.id)
            addProperty("property_id", account.homePropertyId())
            addProperty("end_point_id", endpointId)
            addProperty("invitation_code", code)
            add("keys", keys)
            addProperty("card_saved", false)
            addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("invitation_code", code)
        })
    }

    private fun saveCard(call: ApiCall, account: Account, collection: String): Reply {
        val endpointId = call.bodyString("end_point_id")
        refusal(account, collection, endpointId)?.let { return it }
        val key = keyOf(collection, account, endpointId)
            ?: return Reply(422, message("No key was issued to this phone.", "no_invitation_code"))
        key.addProperty("card_saved", true)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "The card was saved.")
        })
    }

    private fun revoke(call: ApiCall, account: Account): Reply {
        val key = keyOf(VINGCARD, account, call.queryValue("endpoint_id"))
            ?: return Reply(404, message("This phone has no key.", "not_found"))
        state.docs(VINGCARD).remove(key)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "The key was revoked.")
        })
    }

    private fun deviceInfo(call: ApiCall, account: Account): Reply {
        val key = keyOf(VINGCARD, account, call.queryValue("endpoint_id"))
            ?: return Reply(404, message("This phone has no key.", "not_found"))
        listOf("sdk_version", "last_communication_time", "battery_status").forEach { key.addProperty(it, call.queryValue(it)) }
        return Reply(200, JsonObject().apply { addProperty("code", 200) })
    }

    companion object {
        const val VINGCARD = "vingcard_keys"
        const val HID = "hid_keys"
        private val USER_KEY = Regex("/api/users/([^/]+)/(hid|vingcard)/(invitation_code|cards|visionline_credentials|key)")
    }
}
