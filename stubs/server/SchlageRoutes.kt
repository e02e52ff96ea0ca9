// Stand-in for the app's REST server (its smart lock endpoints): the property's lock site ("schlage_sites": the
// vendor's subscription key and integration id), its locks and readers ("schlage_devices", the app's DeviceResult
// fields plus "property_id" and, for a unit's lock, "units_id"), the credentials made for a user ("schlage_users")
// and the locks opened through the backend ("schlage_openings"). A credential's id token carries, as Base64 JSON,
// the locks the user may open (the staff: every lock of the property; a resident: the common ones and the unit's),
// which is what the vendor SDK's stand-in reads on enrolment.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

class SchlageRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        when ("${call.method} ${call.path}") {
            "GET /api/schlage/config" -> return routes.authorized(call) { account, _ -> config(account) }
            "POST /api/schlage/credentials" -> return routes.authorized(call) { account, _ -> credentials(account) }
            "GET /api/schlage/devices" -> return routes.authorized(call) { account, _ -> devices(call, account) }
        }
        UNLOCK.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { match ->
            return routes.authorized(call) { account, _ -> unlock(account, match.groupValues[1]) }
        }
        return null
    }

    private fun site(account: Account) = state.docs(SITES).firstOrNull { it.string("property_id") == account.homePropertyId() }

    private fun noSite() = Reply(422, message("This property has no smart locks.", "not_schlage"))

    /** The locks and readers the account may use: all of the property's for the staff, else the common ones and its unit's. */
    private fun devicesOf(account: Account) = state.docs(DEVICES).filter {
        it.string("property_id") == account.homePropertyId() &&
            (account.userTypeId == STAFF || it.string("units_id") == null || it.string("units_id") == account.unitsId)
    }

    private fun config(account: Account): Reply {
        val site = site(account) ?: return noSite()
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                addProperty("subscription_key_primary", site.string("subscription_key_primary"))
                addProperty("integration_id", site.string("integration_id"))
            })
        })
    }

    private fun credentials(account: Account): Reply {
        site(account) ?: return noSite()
        val locks = JsonArray().apply {
            devicesOf(account).filter { it.get("is_lock")?.asBoolean == true }.forEach { device ->
                add(JsonObject().apply {
                    addProperty("device_id", device.string("device_id"))
                    addProperty("name", device.string("name"))
                    addProperty("mac_addr", device.string("mac_addr"))
                })
            }
        }
        val claims = JsonObject().apply { addProperty("sub", account.id); add("locks", locks) }
        val user = state.docById(USERS, account.id) ?: JsonObject().apply {
            addProperty("_id", account.id)
            addProperty("guid", state.newToken())
            state.docs(USERS) += this
        }
        user.addProperty("access_token", state.newToken())
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                addProperty("id_token", Base64.getEncoder().encodeToString(claims.toString().toByteArray()))
                addProperty("access_token", user.string("access_token"))
                addProperty("guid", user.string("guid"))
                addProperty("expiry_time", System.currentTimeMillis() + DAY)
            })
        })
    }

    /** The staff's lists: unit or common devices, the locks or the readers, by name, a page at a time. */
    private fun devices(call: ApiCall, account: Account): Reply {
        val unitLocks = call.queryValue("only_unit_locks")?.toBoolean()
        val onlyLocks = call.queryValue("only_locks")?.toBoolean()
        val name = call.queryValue("filters[name]")
        val found = devicesOf(account).filter { device ->
            (unitLocks == null || (device.string("units_id") != null) == unitLocks) &&
                (onlyLocks == null || (device.get("is_lock")?.asBoolean == true) == onlyLocks) &&
                (name == null || device.string("name")?.contains(name, ignoreCase = true) == true)
        }
        val perPage = call.queryValue("per_page")?.toIntOrNull() ?: found.size.coerceAtLeast(1)
        val page = call.queryValue("page")?.toIntOrNull() ?: 1
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("results", JsonArray().apply { found.drop((page - 1) * perPage).take(perPage).forEach { add(it.deepCopy()) } })
                addProperty("count", found.size)
            })
        })
    }

    private fun unlock(account: Account, deviceId: String): Reply {
        val device = devicesOf(account).firstOrNull { it.string("_id") == deviceId && it.get("is_lock")?.asBoolean == true }
            ?: return Reply(404, message("This door is not available to you.", "not_found"))
        state.docs(OPENINGS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("device_id", deviceId)
            addProperty("users_id", account.id)
            addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "${device.string("name")} is open.")
        })
    }

    companion object {
        const val SITES = "schlage_sites"
        const val DEVICES = "schlage_devices"
        const val USERS = "schlage_users"
        const val OPENINGS = "schlage_openings"
        private const val STAFF = "3"
        private const val DAY = 24 * 60 * 60 * 1000L
        private val UNLOCK = Regex("/api/schlage/devices/([^/]+)/unlock")
    }
}
