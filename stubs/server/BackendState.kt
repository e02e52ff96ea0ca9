// Stand-in for the app's REST server (its data): the accounts, property, units, assignment groups
// and sessions that BackendStandIn answers from, seeded from stubs/server/seed.json and kept in memory.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** An account that can sign in; user_type_id "4" is a resident, "3" a staff member. */
class Account(
    @SerializedName("_id") var id: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("password") var password: String = "",
    @SerializedName("firstname") var firstname: String = "",
    @SerializedName("lastname") var lastname: String = "",
    @SerializedName("phone_no") var phoneNo: String? = null,
    @SerializedName("profile_img") var profileImg: String? = null,
    @SerializedName("user_type_id") var userTypeId: String = "",
    @SerializedName("property_id") var propertyId: String? = null,
    @SerializedName("units_id") var unitsId: String? = null,
    @SerializedName("associated_properties") var associatedProperties: List<String>? = null,
    @SerializedName("staff_roles_id") var staffRolesId: String? = null,
    @SerializedName("resident_roles_id") var residentRolesId: String? = null,
    @SerializedName("user_locale") var userLocale: String = "en",
    @SerializedName("available_for_chat") var availableForChat: Boolean = true,
    @SerializedName("available_for_group_chat") var availableForGroupChat: Boolean = true,
    @SerializedName("status") var status: Boolean = true,
    @SerializedName("is_deleted") var isDeleted: Boolean = false
) {
    /** The older per-user token that some requests carry besides the bearer token. */
    @Transient var token: String = ""

    /** When the account was created or last changed (ms), for the lists' timestamp filter. */
    @Transient var updatedAt: Long = 0L

    /** The properties the account belongs to: a staff member's associated ones, else its own. */
    fun propertyIds(): List<String> =
        associatedProperties.orEmpty().ifEmpty { listOfNotNull(propertyId) }

    /** The property a sign-in opens. */
    fun homePropertyId(): String? = propertyId ?: associatedProperties?.firstOrNull()

    override fun toString() = "Account($email, user_type_id $userTypeId, id $id)"
}

class UnitRecord(
    @SerializedName("_id") var id: String = "",
    @SerializedName("unit_number") var unitNumber: String = "",
    @SerializedName("property_id") var propertyId: String = "",
    @SerializedName("status") var status: Boolean = true
)

class AssignmentGroup(
    @SerializedName("assignment_group_id") var id: String = "",
    @SerializedName("assignment_group_name") var name: String = "",
    @SerializedName("property_id") var propertyId: String = ""
)

/** A notification sent to one account (users_id) about a service category; clearing it marks it read. */
class NotificationRecord(
    @SerializedName("_id") var id: String = "",
    @SerializedName("users_id") var usersId: String = "",
    @SerializedName("author_id") var authorId: String? = null,
    @SerializedName("services_category_id") var servicesCategoryId: String? = null,
    @SerializedName("message") var message: String = "",
    @SerializedName("is_read") var isRead: Boolean = false
) {
    /** When it was sent (ms); seeded ones count as sent at start, in their seed order. */
    @Transient var createdAt: Long = 0L
}

/** One signed-in device: its bearer token (renewed with the refresh token) and what it reported. */
class Session(
    val userId: String,
    var authToken: String,
    val refreshToken: String,
    var expiresAt: Long,
    val uuid: String?,
    var endpointId: String,
    val appType: String?
) {
    var deviceToken: String? = null
    var lastValidatedAt: Long? = null

    override fun toString() = "Session(user $userId, endpoint $endpointId, device token $deviceToken)"
}

/** A bearer token handed out to a session; it stays good until it runs out, even once renewed. */
class BearerToken(val session: Session, val expiresAt: Long)

/** A feature (service category) of a property, for the accounts of one user type ("3" staff, "4" residents). */
class ServiceCategoryRecord(
    @SerializedName("_id") var id: String = "",
    @SerializedName("property_id") var propertyId: String = "",
    @SerializedName("user_type_id") var userTypeId: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("slug") var slug: String = ""
)

/** A request of a service category (work order, package, reservation...): open until it is closed. */
class ServiceRecord(
    @SerializedName("_id") var id: String = "",
    @SerializedName("property_id") var propertyId: String = "",
    @SerializedName("services_category_id") var servicesCategoryId: String = "",
    @SerializedName("units_id") var unitsId: String? = null,
    @SerializedName("users_id") var usersId: String? = null,
    @SerializedName("message") var message: String = "",
    @SerializedName("is_closed") var isClosed: Boolean = false
)

/** A staff task, assigned to one staff account (assigned_to) or to nobody yet. */
class TaskRecord(
    @SerializedName("_id") var id: String = "",
    @SerializedName("property_id") var propertyId: String = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("assigned_to") var assignedTo: String? = null,
    @SerializedName("is_closed") var isClosed: Boolean = false
)

/** The seed file's shape. */
class Seed(
    @SerializedName("properties") val properties: List<JsonObject>? = null,
    @SerializedName("units") val units: List<UnitRecord>? = null,
    @SerializedName("users") val users: List<Account>? = null,
    @SerializedName("assignment_groups") val assignmentGroups: List<AssignmentGroup>? = null,
    @SerializedName("property_contacts") val propertyContacts: List<JsonObject>? = null,
    @SerializedName("notifications") val notifications: List<NotificationRecord>? = null,
    @SerializedName("discover_categories") val discoverCategories: List<JsonObject>? = null,
    @SerializedName("discover_links") val discoverLinks: List<JsonObject>? = null,
    @SerializedName("services_categories") val servicesCategories: List<ServiceCategoryRecord>? = null,
    @SerializedName("services") val services: List<ServiceRecord>? = null,
    @SerializedName("tasks") val tasks: List<TaskRecord>? = null,
    @SerializedName("home_feed") val homeFeed: List<JsonObject>? = null,
    @SerializedName("quick_actions") val quickActions: List<JsonObject>? = null,
    @SerializedName("social_posts") val socialPosts: List<JsonObject>? = null,
    @SerializedName("climates") val climates: List<JsonObject>? = null
)

/** A request sent through a discover link's dynamic link: who sent it, for which link, when. */
class DiscoverRequest(val linkId: String, val userId: String, val method: String, val at: Long)

/** All the backend holds. Callers hold its lock while they read or change it. */
class BackendState(seed: Seed) {

    val properties = LinkedHashMap<String, JsonObject>()
    val units = ArrayList<UnitRecord>()
    val accounts = ArrayList<Account>()
    val assignmentGroups = ArrayList<AssignmentGroup>()
    val sessions = ArrayList<Session>()
    val bearerTokens = HashMap<String, BearerToken>()
    val passwordResets = ArrayList<String>()

    /** PropertyContact rows, each with the property_id it belongs to. */
    val propertyContacts = ArrayList<JsonObject>()
    val notifications = ArrayList<NotificationRecord>()
    /**
     * Discover categories and links as seeded, under the app's names (DiscoverLinkResult) plus
     * "property_id", "display_link" (1 the discover screen, 2 the home screen, 3 both), "rank",
     * and for a link its "category_id" (none: an uncategorized link) and "dynamic_link".
     */
    val discoverCategories = ArrayList<JsonObject>()
    val discoverLinks = ArrayList<JsonObject>()
    val discoverRequests = ArrayList<DiscoverRequest>()

    /** The properties' features, their requests (services) and the staff's tasks. */
    val servicesCategories = ArrayList<ServiceCategoryRecord>()
    val services = ArrayList<ServiceRecord>()
    val tasks = ArrayList<TaskRecord>()

    /** The resident home's feed items, quick actions, social posts and climate, by "property_id". */
    val homeFeed = ArrayList<JsonObject>()
    val quickActions = ArrayList<JsonObject>()
    val socialPosts = ArrayList<JsonObject>()
    val climates = ArrayList<JsonObject>()

    private val random = SecureRandom()

    /**
     * The records of the areas (events, chats, packages...), as JSON objects under the app's field
     * names, by collection name: seeded from the seed file's other top-level arrays; a name that is
     * not seeded starts empty.
     */
    private val collections = HashMap<String, MutableList<JsonObject>>()

    fun docs(name: String): MutableList<JsonObject> = collections.getOrPut(name) { ArrayList() }

    fun docById(name: String, id: String?): JsonObject? = docs(name).firstOrNull { it.string("_id") == id }

    init {
        seed.properties.orEmpty().forEach { properties[it.get("_id").asString] = it }
        units += seed.units.orEmpty()
        assignmentGroups += seed.assignmentGroups.orEmpty()
        discoverCategories += seed.discoverCategories.orEmpty()
        discoverLinks += seed.discoverLinks.orEmpty()
        homeFeed += seed.homeFeed.orEmpty()
        quickActions += seed.quickActions.orEmpty()
        socialPosts += seed.socialPosts.orEmpty()
        climates += seed.climates.orEmpty()
        seed.users.orEmpty().forEach { addAccount(it) }
        propertyContacts += seed.propertyContacts.orEmpty()
        val seededAt = System.currentTimeMillis() - seed.notifications.orEmpty().size
        seed.notifications.orEmpty().forEachIndexed { index, it -> addNotification(it, seededAt + index) }
        servicesCategories += seed.servicesCategories.orEmpty()
        services += seed.services.orEmpty()
        tasks += seed.tasks.orEmpty()
    }

    fun addAccount(account: Account) {
        if (account.id.isEmpty()) account.id = newId()
        account.token = newToken()
        account.updatedAt = System.currentTimeMillis()
        accounts += account
    }

    /** Sends a notification: it comes first in its account's list and counts as unread. */
    fun addNotification(notification: NotificationRecord, at: Long = System.currentTimeMillis()) {
        if (notification.id.isEmpty()) notification.id = newId()
        notification.createdAt = at
        notifications += notification
    }

    /** Signs the account in on a device: a new session with a bearer and a refresh token. */
    fun openSession(account: Account, uuid: String?, endpointId: String?, appType: String?): Session {
        val session = Session(
            userId = account.id,
            authToken = newToken(),
            refreshToken = newToken(),
            expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS,
            uuid = uuid,
            endpointId = endpointId ?: newId(),
            appType = appType
        )
        sessions += session
        bearerTokens[session.authToken] = BearerToken(session, session.expiresAt)
        return session
    }

    fun renewBearerToken(session: Session) {
        session.authToken = newToken()
        session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS
        bearerTokens[session.authToken] = BearerToken(session, session.expiresAt)
    }

    /** Ends the session: none of its bearer tokens, nor its refresh token, is taken any more. */
    fun closeSession(session: Session) {
        sessions -= session
        bearerTokens.values.removeAll { it.session === session }
    }

    fun accountByEmail(email: String): Account? =
        accounts.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) && !it.isDeleted }

    fun accountById(id: String): Account? = accounts.firstOrNull { it.id == id }

    fun unitById(id: String?): UnitRecord? = units.firstOrNull { it.id == id }

    fun discoverCategoryById(id: String?): JsonObject? = discoverCategories.firstOrNull { it.get("_id")?.asString == id }

    fun discoverLinkById(id: String?): JsonObject? = discoverLinks.firstOrNull { it.get("_id")?.asString == id }

    /** A 24-digit hex id in the form the server's ids take. */
    fun newId(): String = (1..12).joinToString("") { "%02x".format(random.nextInt(256)) }

    fun newToken(): String = (1..32).joinToString("") { "%02x".format(random.nextInt(256)) }

    // The JSON forms, under the names of the app's models (models/**)

    /** UsersData; the session's tokens go in only when withTokens. */
    fun userJson(account: Account, session: Session?, withTokens: Boolean): JsonObject = JsonObject().apply {
        addProperty("_id", account.id)
        addProperty("firstname", account.firstname)
        addProperty("lastname", account.lastname)
        addProperty("email", account.email)
        addProperty("phone_no", account.phoneNo)
        addProperty("profile_img", account.profileImg)
        addProperty("user_type_id", account.userTypeId)
        addProperty("staff_roles_id", account.staffRolesId)
        addProperty("resident_roles_id", account.residentRolesId)
        unitById(account.unitsId)?.let { unit ->
            add("unit", JsonObject().apply {
                addProperty("_id", unit.id)
                addProperty("unit_number", unit.unitNumber)
                addProperty("is_default_unit", true)
            })
        }
        add("associated_properties", associatedPropertiesJson(account, withSettings = true))
        if (withTokens && session != null) {
            addProperty("auth_token", session.authToken)
            addProperty("refresh_token", session.refreshToken)
            addProperty("auth_token_expires_at", serverTime(session.expiresAt))
        }
        add("services_category", serviceCategoriesJson(account))
        addProperty("token", account.token)
        addProperty("user_locale", account.userLocale)
        addProperty("available_for_chat", account.availableForChat)
        addProperty("available_for_group_chat", account.availableForGroupChat)
        docs("kastle_users").firstOrNull { it.get("_id").asString == account.id }?.let { add("kastle_property", it.deepCopy()) }
        docById("salto_users", account.id)?.let { add("salto_user", it.deepCopy().apply { remove("password") }) }
        docById("salto_svn_users", account.id)?.let { add("salto_svn_user", it.deepCopy()) }
    }

    /** The features the account has: those of its home property for its user type. */
    fun serviceCategoriesOf(account: Account): List<ServiceCategoryRecord> =
        servicesCategories.filter { it.propertyId == account.homePropertyId() && it.userTypeId == account.userTypeId }

    /** ServiceCategoryData, one for each of the account's features. */
    fun serviceCategoriesJson(account: Account) = JsonArray().apply {
        serviceCategoriesOf(account).forEach { category ->
            add(JsonObject().apply {
                addProperty("_id", category.id)
                addProperty("name", category.name)
                addProperty("slug", category.slug)
            })
        }
    }

    /** UserContact (and WOStaffUserContact, which reads a part of the same names). */
    fun contactJson(account: Account): JsonObject = JsonObject().apply {
        addProperty("_id", account.id)
        addProperty("firstname", account.firstname)
        addProperty("lastname", account.lastname)
        addProperty("email", account.email)
        addProperty("phone_no", account.phoneNo)
        addProperty("user_type_id", account.userTypeId)
        addProperty("property_id", account.propertyId)
        addProperty("units_id", account.unitsId)
        unitById(account.unitsId)?.let { unit ->
            add("unit", JsonObject().apply {
                addProperty("_id", unit.id)
                addProperty("unit_number", unit.unitNumber)
            })
        }
        add("associated_properties", associatedPropertiesJson(account, withSettings = false))
        addProperty("is_deleted", account.isDeleted)
        addProperty("status", account.status)
        addProperty("available_for_chat", account.availableForChat)
        addProperty("available_for_group_chat", account.availableForGroupChat)
        docs("kastle_users").firstOrNull { it.get("_id").asString == account.id }?.let { add("kastle_property", it.deepCopy()) }
        docById("salto_users", account.id)?.let { add("salto_user", it.deepCopy().apply { remove("password") }) }
        docById("salto_svn_users", account.id)?.let { add("salto_svn_user", it.deepCopy()) }
    }

    /** NotificationsItem: the notification with its author in the form of UsersId. */
    fun notificationJson(notification: NotificationRecord): JsonObject = JsonObject().apply {
        addProperty("_id", notification.id)
        addProperty("users_id", notification.usersId)
        addProperty("services_category_id", notification.servicesCategoryId)
        addProperty("message", notification.message)
        addProperty("is_read", notification.isRead)
        addProperty("created", serverTime(notification.createdAt))
        accountById(notification.authorId.orEmpty())?.let { author ->
            add("author", JsonObject().apply {
                addProperty("_id", author.id)
                addProperty("user_type_id", author.userTypeId.toIntOrNull())
                addProperty("firstname", author.firstname)
                addProperty("lastname", author.lastname)
                addProperty("email", author.email)
            })
        }
    }

    /** PropertyData, as seeded. */
    fun propertyJson(propertyId: String?): JsonObject? = properties[propertyId]?.deepCopy()

    /** UnitModel; with fields, only those (and _id). */
    fun unitJson(unit: UnitRecord, fields: List<String>): JsonObject {
        val all = gson.toJsonTree(unit).asJsonObject
        if (fields.isEmpty()) return all
        return JsonObject().apply {
            all.entrySet().filter { it.key == "_id" || it.key in fields }.forEach { add(it.key, it.value) }
        }
    }

    fun assignmentGroupJson(group: AssignmentGroup): JsonObject = gson.toJsonTree(group).asJsonObject

    private fun associatedPropertiesJson(account: Account, withSettings: Boolean) = JsonArray().apply {
        account.associatedProperties.orEmpty().forEach { propertyId ->
            add(JsonObject().apply {
                addProperty("property_id", propertyId)
                if (withSettings) {
                    val completeEnabled = properties[propertyId]?.get("is_complete_work_order_enabled")
                    add("property", JsonObject().apply { add("is_complete_work_order_enabled", completeEnabled) })
                }
            })
        }
    }

    companion object {
        val gson = Gson()

        /** How long a bearer token lasts; the app renews it when less than five minutes are left. */
        const val TOKEN_LIFETIME_MS = 60 * 60 * 1000L

        fun load(file: File): BackendState {
            check(file.isFile) { "The backend stand-in's seed file is missing: ${file.absolutePath}" }
            val raw = JsonParser.parseString(file.readText()).asJsonObject
            val state = BackendState(gson.fromJson(raw, Seed::class.java))
            val typed = Seed::class.java.declaredFields.mapNotNull { it.getAnnotation(SerializedName::class.java)?.value }
            raw.entrySet().filter { it.key !in typed && it.value.isJsonArray }.forEach { (name, records) ->
                records.asJsonArray.filter { it.isJsonObject }.forEach { state.docs(name) += it.asJsonObject }
            }
            return state
        }

        /** The server's time format (TimeUtil.SERVER_FORMAT), in UTC. */
        fun serverTime(ms: Long): String = serverFormat().format(Date(ms))

        fun parseServerTime(text: String?): Long? =
            try {
                text?.let { serverFormat().parse(it)?.time }
            } catch (e: java.text.ParseException) {
                null
            }

        private fun serverFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
