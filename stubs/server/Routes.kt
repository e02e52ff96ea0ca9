// Stand-in for the app's REST server (its endpoints): each call of ServerAPI / ServerResidentAPI that
// the stand-in knows, answered from BackendState and the request. Paths and names follow the app's
// API interfaces and models. Errors are shaped as ApiHelper.getErrorResponse reads them: a JSON
// object whose "msg" the app shows, or, for a form, the field names ("email", "password"...) with
// their messages, which the sign-in screens put under the fields.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Routes(private val state: BackendState) {

    private val home = HomeRoutes(state)

    /**
     * The areas' own endpoints, one class an area (in this folder): each answers the calls it knows
     * and returns null for the others.
     */
    private val areas: List<(ApiCall) -> Reply?> = listOf(
        MessagesRoutes(state, this)::answer,
        PackagesRoutes(state, this)::answer,
        ConciergeRoutes(state, this)::answer,
        RentRoutes(state, this)::answer,
        EventsRoutes(state, this)::answer,
        VisitorsRoutes(state, this)::answer,
        ReservationRoutes(state, this)::answer,
        ProfileRoutes(state, this)::answer,
        WorkordersRoutes(state, this)::answer,
        DoorRoutes(state, this)::answer,
        SchlageRoutes(state, this)::answer,
        MobileKeysRoutes(state, this)::answer,
        TaskRoutes(state, this)::answer,
        ActivitiesRoutes(state, this)::answer,
        CommunityRoutes(state, this)::answer,
        LeaseRenewalRoutes(state, this)::answer,
        FormsRoutes(state, this)::answer,
        AssignmentsRoutes(state, this)::answer,
        ValetRoutes(state, this)::answer,
    )

    fun answer(call: ApiCall): Reply = when ("${call.method} ${call.path}") {
        "POST /api/app/login" -> login(call)
        "POST /api/app/validate_settings" -> authorized(call) { account, session -> validateSettings(call, account, session) }
        "POST /api/refresh_bearer_token" -> refreshBearerToken(call)
        "POST /logout_app" -> authorized(call) { account, session -> logout(call, account, session) }
        "POST /forgotpassword" -> forgotPassword(call)
        "POST /getPropertiesByIdentifier" -> propertiesByIdentifier(call)
        "POST /api/app/sign_up" -> signUp(call)
        "GET /api/units" ->
            if (call.queryValue("is_sign_up_list") == "true") units(call, null)
            else authorized(call) { account, _ -> units(call, account) }
        "GET /api/users" -> authorized(call) { account, _ -> users(call, account) }
        "GET /api/assignment_groups" -> authorized(call) { account, _ -> assignmentGroups(call, account) }
        "GET /api/property_contacts" -> authorized(call) { account, _ -> propertyContacts(call, account) }
        "GET /api/notifications" -> authorized(call) { account, _ -> notifications(call, account) }
        "GET /api/notifications/count" -> authorized(call) { account, _ -> notificationCount(call, account) }
        "GET /api/notifications/features-count" -> authorized(call) { account, _ -> featuresCount(call, account) }
        "POST /rise_api/clearnotification" -> authorized(call) { account, _ -> clearNotifications(call, account) }
        "GET /api/discover_links/categories/list" -> authorized(call) { account, _ -> discoverList(call, account) }
        "GET /api/home/feeds" -> authorized(call) { account, _ -> home.feeds(account) }
        "GET /api/home/quick_actions" -> authorized(call) { account, _ -> home.quickActions(account) }
        "GET /api/home/social_feeds" -> authorized(call) { account, _ -> home.socialFeeds(account) }
        "GET /api/home/weather" -> authorized(call) { account, _ -> home.weather(account) }
        else -> areas.firstNotNullOfOrNull { it(call) } ?: discoverRoute(call)
            ?: Reply(404, message("No endpoint answers ${call.method} ${call.path} here.", "not_found"), routed = false)
    }

    /** The discover calls whose path carries an id. */
    private fun discoverRoute(call: ApiCall): Reply? {
        DISCOVER_CATEGORY.matchEntire(call.path)?.let { match ->
            if (call.method == "GET") return authorized(call) { account, _ -> discoverCategory(call, account, match.groupValues[1]) }
        }
        DISCOVER_LINK_REQUESTS.matchEntire(call.path)?.let { match ->
            if (call.method in listOf("POST", "PUT", "DELETE")) {
                return authorized(call) { account, _ -> discoverLinkRequest(call, account, match.groupValues[1]) }
            }
        }
        DISCOVER_LINK.matchEntire(call.path)?.let { match ->
            if (call.method == "GET") return authorized(call) { account, _ -> discoverLink(call, account, match.groupValues[1]) }
        }
        return null
    }

    /**
     * Runs answer for the account whose bearer token the request carries. A token that has run out
     * gets "bearer_token_expired" (the app renews it and sends the call again); an unknown or ended
     * one gets action "logout", on which the app signs the user out.
     */
    fun authorized(call: ApiCall, answer: (Account, Session) -> Reply): Reply {
        val token = call.bearerToken
        if (token.isNullOrEmpty()) return Reply(401, message("Please log in.", "unauthenticated"))
        val bearer = state.bearerTokens[token] ?: return sessionEnded("invalid_token")
        if (System.currentTimeMillis() > bearer.expiresAt) {
            return Reply(401, message("The session token has expired.", "bearer_token_expired"))
        }
        val account = state.accountById(bearer.session.userId)
        if (account == null || account.isDeleted || !account.status) return sessionEnded("account_inactive")
        return answer(account, bearer.session)
    }

    private fun sessionEnded(code: String) =
        Reply(401, message("Your session has ended. Please log in again.", code).apply { addProperty("action", "logout") })

    /**
     * LoginRequest -> LoginResponse. An empty email or password is named under its field (the
     * screen marks that field); an unknown email or a wrong password gets a "msg" (a snackbar).
     */
    private fun login(call: ApiCall): Reply {
        val email = call.bodyString("email")?.trim().orEmpty()
        val password = call.bodyString("password").orEmpty()
        val errors = JsonObject()
        if (email.isEmpty()) errors.addProperty("email", "Please enter your email address.")
        if (password.isEmpty()) errors.addProperty("password", "Please enter your password.")
        if (errors.size() > 0) return Reply(422, errors)

        val account = state.accountByEmail(email)
            ?: return Reply(422, message("No account uses this email address.", "invalid_credentials"))
        if (account.password != password) return Reply(422, message("The password is not correct.", "invalid_credentials"))
        if (!account.status) return Reply(422, message("This account is not active.", "account_inactive"))

        val device = call.bodyObject("device_info")
        val session = state.openSession(
            account,
            uuid = device?.string("uuid"),
            endpointId = device?.string("endpoint_id"),
            appType = call.bodyString("app_type")
        )
        session.deviceToken = device?.string("device_token")
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("user", state.userJson(account, session, withTokens = true))
            state.propertyJson(account.homePropertyId())?.let { add("property", it) }
            add("device", JsonObject().apply {
                addProperty("endpoint_id", session.endpointId)
                addProperty("app_type", session.appType)
            })
            addProperty("message", "Welcome, ${account.firstname}.")
        })
    }

    /**
     * HomeCheckRequest -> HomeCheckResponse: keeps the device's push token and endpoint, and
     * answers the account and its property as they are now (with the session's tokens when the
     * app says it has no refresh token yet).
     */
    private fun validateSettings(call: ApiCall, account: Account, session: Session): Reply {
        call.bodyObject("device_info")?.let { device ->
            device.string("device_token")?.let { session.deviceToken = it }
            device.string("end_point_id")?.let { session.endpointId = it }
        }
        val now = System.currentTimeMillis()
        session.lastValidatedAt = now
        val withTokens = call.bodyBoolean("using_token") == true
        return Reply(200, JsonObject().apply {
            add("users_data", state.userJson(account, session, withTokens))
            state.propertyJson(account.homePropertyId())?.let { add("property_data", it) }
            addProperty("last_validated_at", BackendState.serverTime(now))
        })
    }

    /** UpdateAuthTokenRequest -> UpdateAuthTokenResponse: a new bearer token for the refresh token's session. */
    private fun refreshBearerToken(call: ApiCall): Reply {
        val refreshToken = call.bodyString("refresh_token").orEmpty()
        val userId = call.bodyString("user_id").orEmpty()
        val session = state.sessions.firstOrNull { refreshToken.isNotEmpty() && it.refreshToken == refreshToken }
        if (session == null || (userId.isNotEmpty() && userId != session.userId)) return sessionEnded("invalid_refresh_token")
        state.renewBearerToken(session)
        return Reply(200, JsonObject().apply {
            addProperty("auth_token", session.authToken)
            addProperty("auth_token_expires_at", BackendState.serverTime(session.expiresAt))
        })
    }

    /** LogOutRequest -> LogOutResponse: the session of the bearer token ends. */
    private fun logout(call: ApiCall, account: Account, session: Session): Reply {
        val userId = call.bodyString("user_id").orEmpty()
        if (userId.isNotEmpty() && userId != account.id) {
            return Reply(403, message("This session belongs to another user.", "forbidden"))
        }
        state.closeSession(session)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "You are logged out.")
        })
    }

    /**
     * ForgotPasswordRequest {"email"} -> ForgotPasswordResponse. A refusal carries its code and
     * message both as the response model reads them and as ErrorModel does ("msg").
     */
    private fun forgotPassword(call: ApiCall): Reply {
        val email = call.bodyString("email")?.trim().orEmpty()
        if (email.isEmpty()) return codeAndMessage(422, "Please enter your email address.")
        val account = state.accountByEmail(email) ?: return codeAndMessage(404, "No account uses this email address.")
        state.passwordResets += account.email
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", JsonObject().apply { addProperty("status", 1) })
            addProperty("message", "We sent a link to reset your password to ${account.email}.")
        })
    }

    /** PropertiesRequest -> PropertiesResponse: the properties residents can sign up to. */
    private fun propertiesByIdentifier(call: ApiCall): Reply {
        if (call.bodyString("bundle_identifier").isNullOrBlank()) {
            return Reply(422, message("The bundle identifier is required."))
        }
        val result = JsonArray()
        state.properties.values.forEach { property ->
            result.add(JsonObject().apply {
                listOf("_id", "name", "is_user_integrated_property", "signup_integration_custom_message").forEach { key ->
                    property.get(key)?.let { add(key, it) }
                }
            })
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", result)
        })
    }

    /**
     * {"property_id","units_id","firstname","lastname","email","password"} -> {"msg"}: a new
     * resident of that unit. Each field in error is named with its message (422).
     */
    private fun signUp(call: ApiCall): Reply {
        val propertyId = call.bodyString("property_id")?.trim().orEmpty()
        val unitId = call.bodyString("units_id")?.trim().orEmpty()
        val firstname = call.bodyString("firstname")?.trim().orEmpty()
        val lastname = call.bodyString("lastname")?.trim().orEmpty()
        val email = call.bodyString("email")?.trim().orEmpty()
        val password = call.bodyString("password").orEmpty()

        val errors = JsonObject()
        val property = state.properties[propertyId]
        when {
            property == null -> errors.addProperty("property_id", "Please choose your property.")
            property.boolean("is_user_integrated_property") == true ->
                errors.addProperty("property_id", "Residents of this property get their account from the property's management.")
        }
        val unit = state.unitById(unitId)
        if (unit == null || unit.propertyId != propertyId || !unit.status) {
            errors.addProperty("units_id", "Please choose a unit of this property.")
        }
        if (firstname.isEmpty()) errors.addProperty("firstname", "Please enter your first name.")
        if (lastname.isEmpty()) errors.addProperty("lastname", "Please enter your last name.")
        when {
            email.isEmpty() -> errors.addProperty("email", "Please enter your email address.")
            !EMAIL.matches(email) -> errors.addProperty("email", "Please enter a valid email address.")
            state.accountByEmail(email) != null -> errors.addProperty("email", "This email address is already taken.")
        }
        if (password.length < MIN_PASSWORD_LENGTH) {
            errors.addProperty("password", "The password must have at least $MIN_PASSWORD_LENGTH characters.")
        }
        if (errors.size() > 0) return Reply(422, errors)

        state.addAccount(Account(
            email = email,
            password = password,
            firstname = firstname,
            lastname = lastname,
            userTypeId = USER_TYPE_RESIDENT,
            propertyId = propertyId,
            unitsId = unitId
        ))
        return Reply(200, JsonObject().apply { addProperty("msg", "Your account was created. You can log in now.") })
    }

    /** UnitsListResponse: the units of the properties asked for (the caller's, when signed in). */
    private fun units(call: ApiCall, account: Account?): Reply {
        val allowed = account?.propertyIds()
        val propertyIds = call.queryValues("filters[property_id][]")
        val statuses = call.queryValues("filters[status][]").map { it == "true" }
        val found = state.units.filter { unit ->
            (propertyIds.isEmpty() || unit.propertyId in propertyIds) &&
                (allowed == null || unit.propertyId in allowed) &&
                (statuses.isEmpty() || unit.status in statuses)
        }
        val fields = call.queryValues("select_fields[]")
        val results = JsonArray()
        paged(found, call).forEach { results.add(state.unitJson(it, fields)) }
        return Reply(200, JsonObject().apply {
            addProperty("count", found.size)
            add("results", results)
        })
    }

    /** AllUserContactsResponse / AllWOStaffUserContactsResponse: the accounts that pass the filters. */
    private fun users(call: ApiCall, caller: Account): Reply {
        val allowed = caller.propertyIds()
        val types = call.queryValues("filters[user_type_id][]")
        val properties = call.queryValues("filters[property_id][]") + call.queryValues("filters[associated_properties][]")
        val unitIds = call.queryValues("filters[units_id][]")
        val deleted = call.queryValue("filters[is_deleted]")?.toBooleanStrictOrNull()
        val status = call.queryValue("filters[status]")?.toBooleanStrictOrNull()
        val since = BackendState.parseServerTime(call.queryValue("timestamp"))
        val found = state.accounts.filter { account ->
            val accountProperties = account.propertyIds()
            accountProperties.any { it in allowed } &&
                (types.isEmpty() || account.userTypeId in types) &&
                (properties.isEmpty() || accountProperties.any { it in properties }) &&
                (unitIds.isEmpty() || account.unitsId in unitIds) &&
                (deleted == null || account.isDeleted == deleted) &&
                (status == null || account.status == status) &&
                (since == null || account.updatedAt > since)
        }
        val result = JsonArray()
        paged(found, call).forEach { result.add(state.contactJson(it)) }
        return Reply(200, JsonObject().apply {
            add("result", result)
            addProperty("timestamp", BackendState.serverTime(System.currentTimeMillis()))
        })
    }

    /** AssignmentGroupsResponse: the groups of the properties asked for, within the caller's. */
    private fun assignmentGroups(call: ApiCall, caller: Account): Reply {
        val allowed = caller.propertyIds()
        val propertyIds = call.queryValues("filters[property_id][]")
        val data = JsonArray()
        state.assignmentGroups
            .filter { it.propertyId in allowed && (propertyIds.isEmpty() || it.propertyId in propertyIds) }
            .forEach { data.add(state.assignmentGroupJson(it)) }
        return Reply(200, JsonObject().apply { add("data", data) })
    }

    /** PropertyContactResponse: the contacts of the property asked for (the caller's own when none). */
    private fun propertyContacts(call: ApiCall, caller: Account): Reply {
        val propertyId = call.queryValue("property_id") ?: caller.homePropertyId()
        if (propertyId == null || propertyId !in caller.propertyIds()) {
            return Reply(403, message("You do not belong to this property.", "forbidden"))
        }
        val data = JsonArray()
        state.propertyContacts
            .filter { it.string("property_id") == propertyId }
            .forEach { contact -> data.add(contact.deepCopy().apply { remove("property_id") }) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", data)
        })
    }

    /** The caller's notifications of the categories asked for (all when none), newest first. */
    private fun notificationsOf(call: ApiCall, caller: Account): List<NotificationRecord> {
        val categories = call.queryValues("services_category_id[]")
        return state.notifications
            .filter { it.usersId == caller.id && (categories.isEmpty() || (it.servicesCategoryId ?: "") in categories) }
            .sortedByDescending { it.createdAt }
    }

    /**
     * NotificationsRecentResponse: one page (from 1) of NOTIFICATIONS_PER_PAGE of the unread ones
     * (those not cleared yet), and how many there are.
     */
    private fun notifications(call: ApiCall, caller: Account): Reply {
        val found = notificationsOf(call, caller).filter { !it.isRead }
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val results = JsonArray()
        found.drop((page - 1) * NOTIFICATIONS_PER_PAGE).take(NOTIFICATIONS_PER_PAGE)
            .forEach { results.add(state.notificationJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("count", found.size)
            add("results", results)
        })
    }

    /** NotificationsCount: how many of the caller's notifications (of the category asked for) are unread. */
    private fun notificationCount(call: ApiCall, caller: Account): Reply =
        Reply(200, JsonObject().apply { addProperty("count", notificationsOf(call, caller).count { !it.isRead }) })

    /**
     * ClearNotificationsRequest: marks the caller's notifications of the categories named read (all
     * of them when the list is empty).
     */
    private fun clearNotifications(call: ApiCall, caller: Account): Reply {
        val userId = call.bodyString("users_id").orEmpty()
        if (userId.isNotEmpty() && userId != caller.id) {
            return Reply(403, message("These notifications belong to another user.", "forbidden"))
        }
        val categories = call.body.get("services_category_id")
            ?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        val cleared = state.notifications.filter {
            it.usersId == caller.id && !it.isRead && (categories.isEmpty() || (it.servicesCategoryId ?: "") in categories)
        }
        cleared.forEach { it.isRead = true }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "${cleared.size} notifications marked as read.")
        })
    }

    /**
     * NotificationCountResponse: for each of the caller's features (ResultNotiCount) the open
     * requests of its property for the work order management, packages and reservations
     * (FeaturesMenuBindingAdapter calls them open or pending), the tasks in progress of the property
     * for tasks, else the caller's unread notifications of that feature; with show_tasks_count=true
     * also how many tasks in progress are assigned to the caller (the My tasks list's).
     */
    private fun featuresCount(call: ApiCall, caller: Account): Reply {
        val propertyId = caller.homePropertyId()
        val result = JsonArray()
        state.serviceCategoriesOf(caller).forEach { category ->
            val count = when (category.slug) {
                "wom" -> state.docs("work_orders").count {
                    it.string("property_id") == propertyId && it.get("work_order_status")?.asInt != 3
                }
                in OPEN_SERVICE_SLUGS -> state.services.count { it.propertyId == propertyId && it.servicesCategoryId == category.id && !it.isClosed }
                "tasks" -> state.docs(TaskRoutes.TASKS).count { it.string("property_id") == propertyId && it.get("task_status")?.asInt == TaskRoutes.IN_PROGRESS }
                else -> state.notifications.count { it.usersId == caller.id && it.servicesCategoryId == category.id && !it.isRead }
            }
            result.add(JsonObject().apply {
                addProperty("_id", category.id)
                addProperty("services_category_id", category.id)
                addProperty("count", count)
            })
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            if (call.queryValue("show_tasks_count") == "true") {
                addProperty("my_task_count", state.docs(TaskRoutes.TASKS).count {
                    it.string("assigned_to") == caller.id && it.get("task_status")?.asInt == TaskRoutes.IN_PROGRESS && it.string("property_id") in caller.propertyIds()
                })
            }
            add("result", result)
        })
    }

    /**
     * DiscoverLinksResponse {"data"}: the categories and the uncategorized links of the properties
     * asked for (within the caller's) shown where "filters[display_link][]" says, by rank;
     * categories_count and uncategorized_links_count cap each kind (0 or none: no cap), then the
     * page is taken. With select_fields, only those fields (and _id) are sent.
     */
    private fun discoverList(call: ApiCall, caller: Account): Reply {
        val allowed = caller.propertyIds()
        val propertyIds = call.queryValues("filters[property_id][]")
        val displays = call.queryValues("filters[display_link][]")
        fun visible(item: JsonObject) =
            item.string("property_id").let { it in allowed && (propertyIds.isEmpty() || it in propertyIds) } &&
                (displays.isEmpty() || item.get("display_link")?.asString in displays)
        val categories = state.discoverCategories.filter(::visible).sortedBy(::rank)
            .capped(call.queryValue("categories_count")?.toIntOrNull())
        val links = state.discoverLinks.filter { visible(it) && it.string("category_id") == null }.sortedBy(::rank)
            .capped(call.queryValue("uncategorized_links_count")?.toIntOrNull())
        val fields = call.queryValues("select_fields[]")
        val data = JsonArray()
        paged((categories + links).sortedBy(::rank), call).forEach { data.add(selected(it, fields)) }
        return Reply(200, JsonObject().apply { add("data", data) })
    }

    /**
     * DiscoverCategoryDetailResponse {"data": {"category", "results"}}: the category and its links
     * shown where "filters[display_link][]" says, by rank.
     */
    private fun discoverCategory(call: ApiCall, caller: Account, categoryId: String): Reply {
        val category = state.discoverCategoryById(categoryId)?.takeIf { it.string("property_id") in caller.propertyIds() }
            ?: return Reply(404, message("This category is no longer available."))
        val displays = call.queryValues("filters[display_link][]")
        val fields = call.queryValues("select_fields[]")
        val results = JsonArray()
        state.discoverLinks
            .filter { it.string("category_id") == categoryId && (displays.isEmpty() || it.get("display_link")?.asString in displays) }
            .sortedBy(::rank)
            .forEach { results.add(selected(it, fields)) }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                add("category", selected(category, fields))
                add("results", results)
            })
        })
    }

    /**
     * DiscoverLinkDetailResponse {"data"}: the link's url, and with generate_dynamic_link its
     * dynamic link, whose url has "{user_id}", "{unit_id}" and "{property_id}" filled in for the caller.
     */
    private fun discoverLink(call: ApiCall, caller: Account, linkId: String): Reply {
        val link = state.discoverLinkById(linkId)?.takeIf { it.string("property_id") in caller.propertyIds() }
            ?: return Reply(404, message("This link is no longer available."))
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("_id", linkId)
                add("link_type", link.get("link_type"))
                addProperty("link_url", link.string("link_url"))
                val dynamic = link.get("dynamic_link")?.takeIf { it.isJsonObject }?.asJsonObject
                if (dynamic != null && call.queryValue("generate_dynamic_link") == "true") {
                    add("dynamic_link", JsonObject().apply {
                        addProperty("url", dynamic.string("url")
                            ?.replace("{user_id}", caller.id)
                            ?.replace("{unit_id}", caller.unitsId.orEmpty())
                            ?.replace("{property_id}", caller.homePropertyId().orEmpty()))
                        addProperty("method", dynamic.string("method"))
                    })
                }
            })
        })
    }

    /** What a dynamic link of the discover links sends: the request is kept, {"msg"} says so. */
    private fun discoverLinkRequest(call: ApiCall, caller: Account, linkId: String): Reply {
        val link = state.discoverLinkById(linkId)?.takeIf { it.string("property_id") in caller.propertyIds() }
            ?: return Reply(404, message("This link is no longer available."))
        state.discoverRequests += DiscoverRequest(linkId, caller.id, call.method, System.currentTimeMillis())
        val title = link.string("link_title") ?: "request"
        val text = if (call.method == "DELETE") "Your $title was withdrawn." else "Your $title was sent to the property's team."
        return Reply(200, JsonObject().apply { addProperty("msg", text) })
    }

    private fun rank(item: JsonObject): Int = item.get("rank")?.takeIf { it.isJsonPrimitive }?.asInt ?: Int.MAX_VALUE

    private fun <T> List<T>.capped(count: Int?): List<T> = if (count == null || count <= 0) this else take(count)

    private fun selected(item: JsonObject, fields: List<String>): JsonObject = JsonObject().apply {
        item.entrySet().filter { fields.isEmpty() || it.key == "_id" || it.key in fields }.forEach { add(it.key, it.value.deepCopy()) }
    }

    /** The page asked for (page from 1, per_page), or all with skip_pagination or no per_page. */
    private fun <T> paged(items: List<T>, call: ApiCall): List<T> {
        val perPage = call.queryValue("per_page")?.toIntOrNull()
        if (call.queryValue("skip_pagination") == "true" || perPage == null || perPage <= 0) return items
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return items.drop((page - 1) * perPage).take(perPage)
    }

    private fun field(name: String, text: String) = JsonObject().apply { addProperty(name, text) }

    private fun codeAndMessage(status: Int, text: String) = Reply(status, JsonObject().apply {
        addProperty("code", status)
        addProperty("message", text)
        addProperty("msg", text)
    })

    private fun JsonObject.boolean(name: String): Boolean? {
        val value = get(name)
        return if (value == null || !value.isJsonPrimitive) null else value.asJsonPrimitive.let { it.isBoolean && it.asBoolean }
    }

    private fun JsonObject.string(name: String): String? {
        val value = get(name)
        return if (value == null || value.isJsonNull || !value.isJsonPrimitive) null else value.asString.takeIf { it.isNotEmpty() }
    }

    companion object {
        const val USER_TYPE_RESIDENT = "4"
        const val MIN_PASSWORD_LENGTH = 6
        const val NOTIFICATIONS_PER_PAGE = 10
        /** The features whose count is of open requests; "wom" counts the open work orders ("work_orders"). */
        private val OPEN_SERVICE_SLUGS = setOf("pckg", "rsvt")
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        private val DISCOVER_CATEGORY = Regex("/api/discover_links/category/([^/]+)")
        private val DISCOVER_LINK = Regex("/api/discover_links/([^/]+)")
        private val DISCOVER_LINK_REQUESTS = Regex("/api/discover_links/([^/]+)/requests")
    }
}
