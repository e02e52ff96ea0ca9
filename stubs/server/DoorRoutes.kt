// Stand-in for the app's REST server (its door access endpoints): the property's doors that the
// app opens through the backend (the seed's "doors", the app's DoorBeaconItem fields plus
// "property_id"), each opening kept in "door_openings", the user's entry QR code, made once per
// account and kept in "qr_codes", the OpenPath sign-up and its credential tokens ("open_path_users"),
// the lock systems' access logs ("access_logs"), the users' Kastle identities ("kastle_users",
// sent with the user's data as its "kastle_property") and Salto accounts ("salto_users", sent as
// its "salto_user" less the password; the property's "salto_sdk_api_key"), whose keys name the
// phone's SDK key, and Salto SVN accounts ("salto_svn_users", sent as its "salto_svn_user"), the
// property's Salto SVN doors ("salto_svn_doors") and their openings ("salto_svn_openings").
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
            "GET /api/salto/sdk_api_key" -> return routes.authorized(call) { account, _ -> saltoSdkApiKey(account) }
            "POST /api/salto/users" -> return routes.authorized(call) { account, _ -> saltoRegister(call, account) }
            "POST /api/salto/users/verification" -> return routes.authorized(call) { account, _ -> saltoResend(account) }
            "POST /api/salto/login" -> return routes.authorized(call) { account, _ -> saltoLogin(call, account) }
            "GET /api/salto/mkey" -> return routes.authorized(call) { account, _ -> saltoMkey(call, account) }
            "POST /api/salto_svn/users" -> return routes.authorized(call) { account, _ -> saltoSvnRegister(account) }
            "GET /api/salto_svn/mkey" -> return routes.authorized(call) { account, _ -> saltoSvnUser(account)?.let { saltoSvnKey(it) } ?: saltoSvnRegisterFirst() }
            "GET /api/salto_svn/doors" -> return routes.authorized(call) { account, _ -> saltoSvnDoors(account) }
        }
        SALTO_SVN_OPEN.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { match ->
            return routes.authorized(call) { account, _ -> saltoSvnOpen(account, match.groupValues[1]) }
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
            println("backend stand-in: ${door.string("name")} opened hands-free at the beacon")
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
    /** The Salto SDK key of the caller's property, for a Salto user. */
    private fun saltoSdkApiKey(account: Account): Reply {
        val key = state.docById(SALTO_USERS, account.id)?.let { account.homePropertyId()?.let { state.properties[it] }?.string("salto_sdk_api_key") }
            ?: return Reply(404, message("Mobile keys of this kind are not set up for you.", "not_found"))
        return Reply(200, JsonObject().apply { add("data", JsonObject().apply { addProperty("api_key", key) }) })
    }

    /**
     * The caller's Salto account under the email given; its password is set through the link sent
     * to that email, so a login is required next. An email another account uses is refused.
     */
    private fun saltoRegister(call: ApiCall, account: Account): Reply {
        val user = state.docById(SALTO_USERS, account.id) ?: return Reply(404, message("Mobile keys of this kind are not set up for you.", "not_found"))
        val email = call.bodyString("user_email")?.trim().orEmpty()
        if (email.isEmpty()) return Reply(422, message("Please enter your email address."))
        if (state.docs(SALTO_USERS).any { it !== user && it.string("email").equals(email, ignoreCase = true) }) {
            return Reply(409, message("This email is already registered. Please sign in.", "email_already_exist").apply { addProperty("action", "salto_login") })
        }
        user.addProperty("email", email)
        user.addProperty("is_salto_user", true)
        user.addProperty("is_salto_login_required", true)
        return Reply(200, message("We sent a link to set your password to $email."))
    }

    private fun saltoResend(account: Account): Reply {
        val email = state.docById(SALTO_USERS, account.id)?.string("email")
            ?: return Reply(422, message("Please create your account first."))
        return Reply(200, message("We sent the link again to $email."))
    }

    /** Signs the caller's Salto account in and issues its key for the phone's SDK key. */
    private fun saltoLogin(call: ApiCall, account: Account): Reply {
        val user = state.docById(SALTO_USERS, account.id)
        val password = user?.string("password")
        val email = call.bodyString("user_email")
        if (user == null || password == null || password != call.bodyString("password") ||
            (email != null && !email.equals(user.string("email"), ignoreCase = true))) {
            return Reply(401, message("The email or password is not right."))
        }
        user.addProperty("is_salto_login_required", false)
        return saltoKey(user, call.bodyString("salto_sdk_public_key"))
    }

    /** A new key for a signed-in Salto account; after a sign-out the app is told to sign in. */
    private fun saltoMkey(call: ApiCall, account: Account): Reply {
        val user = state.docById(SALTO_USERS, account.id)
        if (user == null || user.get("is_salto_login_required")?.asBoolean != false) {
            return Reply(401, message("Please sign in to your door key account.").apply { addProperty("action", "salto_login") })
        }
        return saltoKey(user, call.queryValue("salto_sdk_public_key"))
    }

    private fun saltoKey(user: JsonObject, publicKey: String?): Reply {
        if (publicKey.isNullOrEmpty()) return Reply(422, message("The phone's key is missing."))
        val key = java.util.Base64.getEncoder().encodeToString("$publicKey:${user.string("_id")}".toByteArray())
        return Reply(200, JsonObject().apply { addProperty("data", key) })
    }

    /** Registers the caller's Salto SVN account and issues its first key; a second registration is refused. */
    private fun saltoSvnRegister(account: Account): Reply {
        val user = state.docById(SALTO_SVN_USERS, account.id) ?: return Reply(404, message("Mobile keys of this kind are not set up for you.", "not_found"))
        if (user.get("is_salto_user")?.asBoolean == true) {
            return Reply(409, message("You are already registered.").apply { addProperty("action", "salto_svn_user_already_registered") })
        }
        user.addProperty("is_salto_user", true)
        return saltoSvnKey(user)
    }

    /** The caller's registered Salto SVN account, or null. */
    private fun saltoSvnUser(account: Account) =
        state.docById(SALTO_SVN_USERS, account.id)?.takeIf { it.get("is_salto_user")?.asBoolean == true }

    private fun saltoSvnRegisterFirst() =
        Reply(401, message("Please register for your door keys again.").apply { addProperty("action", "salto_svn_user_register") })

    /** A key for a day: Base64 of "<user id>:<expiry ms>". */
    private fun saltoSvnKey(user: JsonObject): Reply {
        val expireAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000L
        val key = java.util.Base64.getEncoder().encodeToString("${user.string("_id")}:$expireAt".toByteArray())
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("mobileKey", key)
                addProperty("expireAt", expireAt)
            })
        })
    }

    private fun saltoSvnDoors(account: Account): Reply {
        saltoSvnUser(account) ?: return saltoSvnRegisterFirst()
        return Reply(200, JsonObject().apply {
            add("data", JsonArray().apply {
                state.docs(SALTO_SVN_DOORS).filter { it.string("property_id") in account.propertyIds() }.forEach {
                    add(JsonObject().apply {
                        add("guid", it.get("guid"))
                        add("name", it.get("name"))
                    })
                }
            })
        })
    }

    /** Opens one of the caller's property's Salto SVN doors for a registered user. */
    private fun saltoSvnOpen(account: Account, guid: String): Reply {
        saltoSvnUser(account) ?: return saltoSvnRegisterFirst()
        val door = state.docs(SALTO_SVN_DOORS).firstOrNull { it.string("guid") == guid && it.string("property_id") in account.propertyIds() }
            ?: return Reply(404, message("This door is not available to you.", "not_found"))
        state.docs(SALTO_SVN_OPENINGS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("guid", guid)
            addProperty("users_id", account.id)
            addProperty("created_at", BackendState.serverTime(System.currentTimeMillis()))
        }
        return Reply(200, message("${door.string("name")} is open."))
    }

    private fun accessLog(call: ApiCall, account: Account): Reply {
        state.docs(ACCESS_LOGS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", account.id)
            addProperty("platform_type", call.bodyString("platform_type")?.toDoubleOrNull()?.toInt())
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
        const val SALTO_USERS = "salto_users"
        const val SALTO_SVN_USERS = "salto_svn_users"
        const val SALTO_SVN_DOORS = "salto_svn_doors"
        const val SALTO_SVN_OPENINGS = "salto_svn_openings"
        private val OPEN_DOOR = Regex("/api/door_access/([^/]+)")
        private val SALTO_SVN_OPEN = Regex("/api/salto_svn/doors/([^/]+)/open")
    }
}
