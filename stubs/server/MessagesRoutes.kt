// Stand-in for the app's REST server (its chat endpoints, ServerAPI's /api/chat calls): direct and
// group chats, their messages (threads), members and admins, answered from BackendState's "chats"
// and "chat_threads" records for the caller.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A chat record: "_id", "property_id", "chat_type" (1 direct, 2 group), "chat_groupname",
 * "chat_group_image" ([{"url"}], under the base URL), "chat_users" and "chat_admin_users" (account ids), "last_message",
 * "last_updated" and "unread_users" (the members who have not read its last message). A thread
 * record: "_id", "chat_id", "users_id", "message", "images" ([{"url"}]) and "created".
 */
class MessagesRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        if (call.path == "/api/chat") {
            return when (call.method) {
                "GET" -> routes.authorized(call) { account, _ -> list(call, account) }
                "POST" -> routes.authorized(call) { account, _ -> create(call, account) }
                else -> null
            }
        }
        GROUP.matchEntire(call.path)?.let { match ->
            if (call.method == "DELETE") return routes.authorized(call) { account, _ -> withChat(match, account) { deleteGroup(it, account) } }
        }
        val match = CHAT.matchEntire(call.path) ?: return null
        val action = match.groupValues[2]
        return when ("${call.method} $action") {
            "GET " -> routes.authorized(call) { account, _ -> withChat(match, account) { details(it) } }
            "GET /threads" -> routes.authorized(call) { account, _ -> withChat(match, account) { threads(call, it, account) } }
            "POST /threads" -> routes.authorized(call) { account, _ -> withChat(match, account) { post(call, it, account) } }
            "PUT /participants" -> routes.authorized(call) { account, _ -> withChat(match, account) { addMembers(call, it) } }
            "PUT /admins" -> routes.authorized(call) { account, _ -> withChat(match, account) { setAdmins(call, it, account) } }
            "PUT /name" -> routes.authorized(call) { account, _ -> withChat(match, account) { rename(call, it) } }
            "PUT /image" -> routes.authorized(call) { account, _ -> withChat(match, account) { changeImage(call, it) } }
            "POST /exit" -> routes.authorized(call) { account, _ -> withChat(match, account) { exit(call, it, account) } }
            "POST /remove_admin" -> routes.authorized(call) { account, _ -> withChat(match, account) { removeAdmin(call, it, account) } }
            else -> null
        }
    }

    /** Runs answer on the chat the path names, when the caller is one of its members. */
    private fun withChat(match: MatchResult, caller: Account, answer: (JsonObject) -> Reply): Reply {
        val chat = state.docById(CHATS, match.groupValues[1])
            ?: return Reply(404, message("This chat is no longer available."))
        if (caller.id !in ids(chat, USERS)) return Reply(403, message("You are not a member of this chat.", "forbidden"))
        return answer(chat)
    }

    /** ChatListResponse: one page of the caller's chats of the type asked for, the latest first. */
    private fun list(call: ApiCall, caller: Account): Reply {
        val type = call.queryValue("filters[chat_type]")?.toIntOrNull()
        val found = state.docs(CHATS)
            .filter { caller.id in ids(it, USERS) && (type == null || it.get("chat_type")?.asInt == type) }
            .sortedByDescending { BackendState.parseServerTime(it.string("last_updated")) ?: 0L }
        val results = JsonArray()
        paged(found, call).forEach { chat ->
            results.add(JsonObject().apply {
                listOf("_id", "chat_type", "chat_groupname", "chat_group_image", "last_message", "last_updated")
                    .forEach { key -> chat.get(key)?.let { add(key, it.deepCopy()) } }
                addProperty("is_unread", caller.id in ids(chat, UNREAD))
                add(USERS, contacts(chat, USERS))
                add(ADMINS, contacts(chat, ADMINS))
            })
        }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("count", found.size)
                add("results", results)
            })
        })
    }

    /**
     * AddChatRequest -> AddChatResponse {"data": {"_id"}}: a group chat with the caller as its admin,
     * or a direct chat with one other user (the one the two already have, if any). Each user must be
     * of the caller's property and available for that kind of chat.
     */
    private fun create(call: ApiCall, caller: Account): Reply {
        val type = call.body.get("chat_type")?.takeIf { it.isJsonPrimitive }?.asInt
        val others = call.body.get("to_users_id")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            .filter { it != caller.id }.distinct()
        if (type != 1 && type != 2) return Reply(422, message("Please choose a direct or a group chat."))
        if (others.isEmpty() || (type == 1 && others.size > 1)) {
            return Reply(422, message(if (type == 1) "Please choose one person to chat with." else "Please choose the group's members."))
        }
        for (id in others) {
            val account = state.accountById(id)
            val available = if (type == 1) account?.availableForChat else account?.availableForGroupChat
            if (account == null || account.isDeleted || account.propertyIds().none { it in caller.propertyIds() }) {
                return Reply(422, message("This user cannot be found."))
            }
            if (available != true) return Reply(422, message("${account.firstname} ${account.lastname} is not available for chat."))
        }
        if (type == 1) {
            state.docs(CHATS).firstOrNull { it.get("chat_type")?.asInt == 1 && ids(it, USERS).toSet() == setOf(caller.id, others[0]) }
                ?.let { return created(it, "You already have a chat with this person.") }
        }
        val chat = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", caller.homePropertyId())
            addProperty("chat_type", type)
            add(USERS, ids(listOf(caller.id) + others))
            add(ADMINS, ids(if (type == 2) listOf(caller.id) else emptyList()))
            add(UNREAD, JsonArray())
            addProperty("last_updated", BackendState.serverTime(System.currentTimeMillis()))
        }
        state.docs(CHATS) += chat
        return created(chat, "Chat created.")
    }

    private fun created(chat: JsonObject, text: String) = Reply(200, JsonObject().apply {
        add("data", JsonObject().apply { add("_id", chat.get("_id")) })
        addProperty("msg", text)
    })

    /** ChatDetailsResponse: the chat with its members and admins. */
    private fun details(chat: JsonObject) = Reply(200, JsonObject().apply {
        add("data", JsonObject().apply {
            listOf("_id", "chat_type", "chat_groupname", "chat_group_image").forEach { key -> chat.get(key)?.let { add(key, it.deepCopy()) } }
            add(USERS, contacts(chat, USERS))
            add(ADMINS, contacts(chat, ADMINS))
        })
    })

    /** ChatThreadResponse: one page of the chat's messages, the newest first; the caller has now read them. */
    private fun threads(call: ApiCall, chat: JsonObject, caller: Account): Reply {
        chat.add(UNREAD, ids(ids(chat, UNREAD) - caller.id))
        val found = state.docs(THREADS).filter { it.string("chat_id") == chat.string("_id") }.asReversed()
        val results = JsonArray()
        paged(found, call).forEach { thread ->
            results.add(thread.deepCopy().apply {
                remove("chat_id")
                state.accountById(thread.string("users_id").orEmpty())?.let { add("author", state.contactJson(it)) }
            })
        }
        return Reply(200, JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("count", found.size)
                add("results", results)
            })
        })
    }

    /**
     * A message ("data": {"message"}, and the "images" files): the chat's last message, unread for
     * the other members.
     */
    private fun post(call: ApiCall, chat: JsonObject, caller: Account): Reply {
        val data = call.bodyString("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
        val text = data?.string("message")?.trim().orEmpty()
        val images = JsonArray()
        call.body.get("images")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { file ->
            images.add(JsonObject().apply {
                addProperty("_id", state.newId())
                add("url", file.asJsonObject.get("url"))
            })
        }
        if (text.isEmpty() && images.size() == 0) return Reply(422, message("Please write a message or add a picture."))
        val now = System.currentTimeMillis()
        state.docs(THREADS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("chat_id", chat.string("_id"))
            addProperty("users_id", caller.id)
            addProperty("message", text)
            add("images", images)
            addProperty("created", BackendState.serverTime(now))
        }
        chat.addProperty("last_message", text.ifEmpty { "Picture" })
        chat.addProperty("last_updated", BackendState.serverTime(now))
        chat.add(UNREAD, ids(ids(chat, USERS) - caller.id))
        return Reply(200, message("Message sent."))
    }

    /** AddGroupChatMemberRequest {"users"}: they join the group. */
    private fun addMembers(call: ApiCall, chat: JsonObject): Reply {
        val added = users(call).filter { id -> state.accountById(id)?.availableForGroupChat == true }
        if (added.isEmpty()) return Reply(422, message("Please choose the members to add."))
        chat.add(USERS, ids((ids(chat, USERS) + added).distinct()))
        return Reply(200, message("Participants added to the group."))
    }

    /** AddGroupChatMemberRequest {"users"}: the group's admins from now on, all of them members. */
    private fun setAdmins(call: ApiCall, chat: JsonObject, caller: Account): Reply {
        if (caller.id !in ids(chat, ADMINS)) return Reply(403, message("Only the group's admins can do this.", "forbidden"))
        val admins = users(call).distinct()
        if (admins.isEmpty() || admins.any { it !in ids(chat, USERS) }) return Reply(422, message("Admins must be members of the group."))
        chat.add(ADMINS, ids(admins))
        return Reply(200, message("The group's admins were updated."))
    }

    private fun rename(call: ApiCall, chat: JsonObject): Reply {
        val name = call.bodyString("chat_groupname")?.trim().orEmpty()
        if (name.isEmpty()) return Reply(422, message("Please enter the group's name."))
        chat.addProperty("chat_groupname", name)
        return Reply(200, message("The group was renamed."))
    }

    private fun changeImage(call: ApiCall, chat: JsonObject): Reply {
        val file = call.body.get("image")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()
            ?: return Reply(422, message("Please choose a picture."))
        chat.add("chat_group_image", JsonArray().apply { add(JsonObject().apply { add("url", file.asJsonObject.get("path")) }) })
        return Reply(200, message("The group's picture was changed."))
    }

    /**
     * ExitChatRequest {"users_id"}: that member leaves the chat; only an admin takes another one
     * out, and the last admin of a group with other members cannot leave it.
     */
    private fun exit(call: ApiCall, chat: JsonObject, caller: Account): Reply {
        val userId = call.bodyString("users_id") ?: caller.id
        val admins = ids(chat, ADMINS)
        if (userId != caller.id && caller.id !in admins) return Reply(403, message("Only the group's admins can do this.", "forbidden"))
        if (userId !in ids(chat, USERS)) return Reply(422, message("This user is not a member of the chat."))
        if (admins == listOf(userId) && ids(chat, USERS).size > 1) {
            return Reply(422, message("Make another member an admin before you leave the group."))
        }
        chat.add(USERS, ids(ids(chat, USERS) - userId))
        chat.add(ADMINS, ids(admins - userId))
        return Reply(200, message(if (userId == caller.id) "You left the chat." else "The member was removed from the group."))
    }

    private fun removeAdmin(call: ApiCall, chat: JsonObject, caller: Account): Reply {
        val userId = call.bodyString("users_id").orEmpty()
        val admins = ids(chat, ADMINS)
        if (caller.id !in admins) return Reply(403, message("Only the group's admins can do this.", "forbidden"))
        if (userId !in admins) return Reply(422, message("This member is not an admin."))
        if (admins.size == 1) return Reply(422, message("A group needs at least one admin."))
        chat.add(ADMINS, ids(admins - userId))
        return Reply(200, message("The member is no longer an admin."))
    }

    private fun deleteGroup(chat: JsonObject, caller: Account): Reply {
        if (chat.get("chat_type")?.asInt != 2) return Reply(422, message("Only a group can be deleted."))
        if (caller.id !in ids(chat, ADMINS)) return Reply(403, message("Only the group's admins can do this.", "forbidden"))
        state.docs(CHATS).remove(chat)
        state.docs(THREADS).removeAll { it.string("chat_id") == chat.string("_id") }
        return Reply(200, message("The group was deleted."))
    }

    private fun users(call: ApiCall): List<String> =
        call.body.get("users")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    private fun ids(chat: JsonObject, field: String): List<String> =
        chat.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    private fun ids(list: List<String>): JsonElement = JsonArray().apply { list.forEach { add(it) } }

    /** UserContact of each account the field names. */
    private fun contacts(chat: JsonObject, field: String) = JsonArray().apply {
        ids(chat, field).mapNotNull { state.accountById(it) }.forEach { add(state.contactJson(it)) }
    }

    private fun <T> paged(items: List<T>, call: ApiCall): List<T> {
        val perPage = call.queryValue("per_page")?.toIntOrNull() ?: return items
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return items.drop((page - 1) * perPage).take(perPage)
    }

    companion object {
        private const val CHATS = "chats"
        private const val THREADS = "chat_threads"
        private const val USERS = "chat_users"
        private const val ADMINS = "chat_admin_users"
        private const val UNREAD = "unread_users"
        private val CHAT = Regex("/?api/chat/([^/]+)(|/threads|/participants|/admins|/name|/image|/exit|/remove_admin)")
        private val GROUP = Regex("/?api/chat/groups/([^/]+)")
    }
}
