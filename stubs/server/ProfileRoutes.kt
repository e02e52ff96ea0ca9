// Stand-in for the app's REST server (its profile endpoints): the profile edit, the profile picture
// (kept as sent and served back as a file), the password change and the notification settings,
// answered from BackendState for the signed-in account.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

class ProfileRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? = when ("${call.method} ${call.path}") {
        "POST /rise_api/updateAppUser" -> routes.authorized(call) { account, _ -> updateProfile(call, account) }
        "POST /rise_api/updateProfilePic" -> routes.authorized(call) { account, _ -> updatePicture(call, account) }
        "POST /rise_api/updateAppUserPassword" -> routes.authorized(call) { account, _ -> changePassword(call, account) }
        "POST /rise_api/saveNotificationSettings" -> routes.authorized(call) { account, _ -> saveNotificationSettings(call, account) }
        else -> if (call.method == "GET" && call.path.startsWith(PICTURES)) picture(call.path) else null
    }

    /**
     * UpdateUserProfileRequest -> UpdateUserProfileResponse: the fields sent replace the account's;
     * a name left empty, a malformed or taken email is refused with its message.
     */
    private fun updateProfile(call: ApiCall, account: Account): Reply {
        ownAccount(call.bodyString("users_id"), account)?.let { return it }
        val firstname = call.bodyString("firstname")?.trim()
        val lastname = call.bodyString("lastname")?.trim()
        val email = call.bodyString("email")?.trim()
        val refusal = when {
            firstname != null && firstname.isEmpty() -> "Please enter your first name."
            lastname != null && lastname.isEmpty() -> "Please enter your last name."
            email != null && !EMAIL.matches(email) -> "Please enter a valid email address."
            email != null && state.accountByEmail(email).let { it != null && it !== account } -> "This email address is already taken."
            else -> null
        }
        if (refusal != null) return codeAndMessage(422, refusal)
        firstname?.let { account.firstname = it }
        lastname?.let { account.lastname = it }
        email?.let { account.email = it }
        call.bodyString("phone_no")?.let { account.phoneNo = it.trim() }
        call.bodyBoolean("available_for_chat")?.let { account.availableForChat = it }
        call.bodyBoolean("available_for_group_chat")?.let { account.availableForGroupChat = it }
        account.updatedAt = System.currentTimeMillis()
        return codeAndMessage(200, "Your profile was updated.")
    }

    /**
     * UpdateUserProfilePictureRequest {"profile_img": Base64 JPEG} -> UpdateUserProfilePictureResponse:
     * the picture is kept and the account's profile_img names the path it is served from.
     */
    private fun updatePicture(call: ApiCall, account: Account): Reply {
        ownAccount(call.bodyString("users_id"), account)?.let { return it }
        val bytes = try {
            Base64.getDecoder().decode(call.bodyString("profile_img").orEmpty())
        } catch (e: IllegalArgumentException) {
            null
        }
        if (bytes == null || bytes.isEmpty() || !isJpeg(bytes)) return codeAndMessage(422, "Please choose a picture.")
        val path = "${PICTURES}${account.id}-${state.newId()}.jpg"
        state.docs("profile_pictures") += JsonObject().apply {
            addProperty("_id", path)
            addProperty("users_id", account.id)
            addProperty("data", Base64.getEncoder().encodeToString(bytes))
        }
        // The app puts the base URL (which ends in "/") before the path.
        account.profileImg = path.removePrefix("/")
        account.updatedAt = System.currentTimeMillis()
        return codeAndMessage(200, "Your profile picture was updated.")
    }

    private fun picture(path: String): Reply {
        val data = state.docById("profile_pictures", path)?.string("data")
            ?: return Reply(404, message("No such picture."))
        return Reply(200, JsonObject(), bytes = Base64.getDecoder().decode(data), contentType = "image/jpeg")
    }

    /**
     * ChangePasswordRequest -> ChangePasswordResponse: the current password must be the account's,
     * the new one given twice alike and long enough.
     */
    private fun changePassword(call: ApiCall, account: Account): Reply {
        ownAccount(call.bodyString("users_id"), account)?.let { return it }
        val password = call.bodyString("password").orEmpty()
        val refusal = when {
            call.bodyString("current_password") != account.password -> "The current password is not correct."
            password.length < Routes.MIN_PASSWORD_LENGTH -> "The password must have at least ${Routes.MIN_PASSWORD_LENGTH} characters."
            password != call.bodyString("confirm_password") -> "The passwords do not match."
            else -> null
        }
        if (refusal != null) return codeAndMessage(422, refusal)
        account.password = password
        return codeAndMessage(200, "Your password was changed.")
    }

    /**
     * SaveNotificationsSettingsRequest -> SaveNotificationsSettingsResponse: the features whose
     * notifications the user wants (each one of the account's features) replace the earlier choice.
     */
    private fun saveNotificationSettings(call: ApiCall, account: Account): Reply {
        ownAccount(call.bodyString("userId"), account)?.let { return it }
        val own = state.serviceCategoriesOf(account).map { it.id }
        val ids = call.body.get("notificationSettings")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { it.takeIf { entry -> entry.isJsonObject }?.asJsonObject?.string("service_category_id") }.orEmpty()
        if (ids.any { it !in own }) return codeAndMessage(422, "A feature named is not one of yours.")
        val settings = state.docs("notification_settings")
        settings.removeAll { it.string("_id") == account.id }
        settings += JsonObject().apply {
            addProperty("_id", account.id)
            add("service_category_ids", JsonArray().apply { ids.distinct().forEach { add(it) } })
            addProperty("is_app", call.bodyBoolean("is_app"))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Your notification settings were saved.")
            addProperty("notification", "")
        })
    }

    private fun ownAccount(userId: String?, account: Account): Reply? =
        if (!userId.isNullOrEmpty() && userId != account.id) Reply(403, message("This account belongs to another user.", "forbidden")) else null

    private fun isJpeg(bytes: ByteArray) = bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()

    /** A refusal or success as the profile responses read it (code, message), and as ErrorModel does (msg). */
    private fun codeAndMessage(status: Int, text: String) = Reply(status, JsonObject().apply {
        addProperty("code", status)
        addProperty("message", text)
        addProperty("msg", text)
    })

    companion object {
        const val PICTURES = "/files/profile/"
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    }
}
