// Stand-in for the app's REST server (its community endpoints): the property's posts under the app's
// field names (NewsfeedItem) in state.docs("newsfeed_posts"), one collection for every category (1
// news, 2 emergency, 3 marketplace listing, 4 newsfeed post); each post keeps its author's id in
// "users_id", who liked it in "like_users", whether it is sold in "is_sold"; its comments are in
// state.docs("newsfeed_comments") (a listing's: one chat a buyer, its messages in "group_comments"), the pictures sent with posts and comments in
// state.docs("community_photos") (Base64 JPEG under the path that serves it).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/**
 * Answers community requests from BackendState's shared collections. A GET under the photo path
 * returns the stored bytes, and POST paths go through routes.authorized. Routes for a single post
 * also go through withPost, which replies 404 unless the post exists and belongs to one of the
 * caller's properties. Handlers change the stored post objects in place (views, likes, sold flag,
 * edits), so later reads see those changes. postJson builds every post sent out, counting likes
 * from like_users and comments by scanning the comment collection. photos stores each picture
 * under a fresh path before returning its Image object.
 */
class CommunityRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        if (call.method == "GET" && call.path.startsWith(PHOTO_PATH)) {
            val data = state.docById(PHOTOS, call.path)?.string("data") ?: return Reply(404, message("No such photo."))
            return Reply(200, JsonObject(), bytes = Base64.getDecoder().decode(data), contentType = "image/jpeg")
        }
        if (call.method != "POST") return null
        return when (call.path) {
            "/rise_api/news_listing", "/rise_api/news_listing_app" -> routes.authorized(call) { account, _ -> list(call, account) }
            "/rise_api/news_details" -> routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { details(it, account) } }
            "/rise_api/update_like_post" -> routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { like(call, it, account) } }
            "/rise_api/add_comment_app" -> routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { comment(call, it, account) } }
            "/rise_api/add_news_app" -> routes.authorized(call) { account, _ -> create(call, account) }
            "/rise_api/delete_news" -> routes.authorized(call) { account, _ -> withPost(call, "_id", account) { delete(it, account) } }
            "/rise_api/edit_news_app" -> routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { edit(call, it, account) } }
            "/rise_api/add_comment_marketplace" ->
                routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { chat(call, it, account) } }
            "/rise_api/update_marketplace_sold_status" ->
                routes.authorized(call) { account, _ -> withPost(call, "news_id", account) { sold(call, it, account) } }
            else -> null
        }
    }

    private fun withPost(call: ApiCall, idField: String, caller: Account, answer: (JsonObject) -> Reply): Reply {
        val post = state.docById(POSTS, call.bodyString(idField))
        return if (post == null || post.string("property_id") !in caller.propertyIds()) {
            Reply(404, message("This post is no longer available.", "not_found"))
        } else answer(post)
    }

    /**
     * NewsListRequest -> NewsListResponse: the property's posts of the asked categories, newest first,
     * ten a page; my_posts keeps the caller's own, my_likes those the caller liked.
     */
    private fun list(call: ApiCall, caller: Account): Reply {
        val property = call.bodyString("property_id")?.takeIf { it.isNotEmpty() } ?: caller.homePropertyId()
        val categories = call.body.get("category")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()
        val mine = call.bodyBoolean("my_posts") == true
        val liked = call.bodyBoolean("my_likes") == true
        val page = call.body.get("page_number")?.asInt ?: 0
        val found = state.docs(POSTS).filter { post ->
            post.string("property_id") == property && property in caller.propertyIds() &&
                (categories.isEmpty() || post.int("category") in categories) &&
                (!mine || post.string("users_id") == caller.id) && (!liked || caller.id in likes(post))
        }.sortedByDescending { it.string("created") }
        val result = JsonArray()
        found.drop(page * PAGE).take(PAGE).forEach { result.add(postJson(it)) }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", result)
            addProperty("list_count", found.size)
        })
    }

    /** NewsDetailsRequest -> NewsDetailsResponse: the post and its comments, oldest first; a view is counted. */
    private fun details(post: JsonObject, caller: Account): Reply {
        if (post.string("users_id") != caller.id) post.addProperty("views", (post.int("views") ?: 0) + 1)
        val comments = JsonArray()
        state.docs(COMMENTS).filter { it.string("news_id") == post.string("_id") }.sortedBy { it.string("created") }.forEach { comment ->
            comments.add(comment.deepCopy().apply {
                remove("news_id")
                add("users_id", userJson(comment.string("users_id")))
            })
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("result", postJson(post).apply {
                addProperty("price", post.get("price")?.asString ?: "0")
                addProperty("is_sold", post.boolean("is_sold"))
            })
            add("comments", comments)
        })
    }

    /** UpdateLikePostRequest -> UpdateLikePostResponse: like_status true adds the caller's like, false takes it away. */
    private fun like(call: ApiCall, post: JsonObject, caller: Account): Reply {
        val liked = likes(post).toMutableSet()
        if (call.bodyBoolean("like_status") == true) liked += caller.id else liked -= caller.id
        post.add("like_users", JsonArray().apply { liked.forEach { add(it) } })
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (caller.id in liked) "The post is liked." else "The like is taken away.")
        })
    }

    /** AddComentAppRequest -> AddComentAppResponse: a comment with its text and pictures; one of them is needed. */
    private fun comment(call: ApiCall, post: JsonObject, caller: Account): Reply {
        val text = call.bodyString("comment")?.trim().orEmpty()
        val images = photos(call)
        if (text.isEmpty() && images.size() == 0) return Reply(400, message("Please write a comment.", "comment_required"))
        state.docs(COMMENTS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("news_id", post.string("_id"))
            addProperty("users_id", caller.id)
            addProperty("comment", text)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
            add("images", images)
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply { add("images", images) })
        })
    }

    /** CreateNewsRequest -> CreateNewsResponse: a new post of the caller; a title or a text is needed, a listing's price is kept. */
    private fun create(call: ApiCall, caller: Account): Reply {
        val title = call.bodyString("title")?.trim().orEmpty()
        val content = call.bodyString("content")?.trim().orEmpty()
        if (title.isEmpty() && content.isEmpty()) return Reply(400, message("Please write something to post.", "content_required"))
        val property = call.bodyString("property_id")?.takeIf { it in caller.propertyIds() } ?: caller.homePropertyId()
        state.docs(POSTS) += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("property_id", property)
            addProperty("users_id", caller.id)
            addProperty("category", call.body.get("category")?.asInt ?: 4)
            addProperty("title", title)
            addProperty("content", content)
            addProperty("price", call.body.get("price")?.asDouble ?: 0.0)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
            add("images", photos(call))
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Your post is published.")
        })
    }

    /** EditNewsRequest -> EditNewsResponse: the author changes the title, text and price, and adds pictures. */
    private fun edit(call: ApiCall, post: JsonObject, caller: Account): Reply {
        if (post.string("users_id") != caller.id) return Reply(403, message("Only the author can change this post.", "forbidden"))
        call.bodyString("title")?.trim()?.takeIf { it.isNotEmpty() }?.let { post.addProperty("title", it) }
        call.bodyString("content")?.let { post.addProperty("content", it.trim()) }
        call.bodyString("price")?.toDoubleOrNull()?.let { post.addProperty("price", it) }
        val images = post.get("images")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        images.addAll(photos(call, "new_images"))
        post.add("images", images)
        return Reply(200, JsonObject().apply { addProperty("code", 200) })
    }

    /**
     * AddCommentMarketplcaceRequest -> AddCommentMarketplcaceResponse: a message between a buyer and
     * the seller of a listing. Without news_comment_id a buyer starts (or goes on with) the buyer's
     * chat; with it, the message joins that chat, which only its buyer and the seller may write in.
     */
    private fun chat(call: ApiCall, post: JsonObject, caller: Account): Reply {
        val text = call.bodyString("comment")?.trim().orEmpty()
        val images = photos(call)
        if (text.isEmpty() && images.size() == 0) return Reply(400, message("Please write a message.", "comment_required"))
        val chatId = call.bodyString("news_comment_id")?.takeIf { it.isNotEmpty() }
        val chat = if (chatId != null) state.docById(COMMENTS, chatId)?.takeIf { it.string("news_id") == post.string("_id") }
            ?: return Reply(404, message("This chat is no longer available.", "not_found"))
        else state.docs(COMMENTS).firstOrNull { it.string("news_id") == post.string("_id") && it.string("users_id") == caller.id }
        if (chat == null && post.string("users_id") == caller.id) return Reply(400, message("Sellers answer a buyer's chat.", "own_listing"))
        if (chat != null && caller.id != chat.string("users_id") && caller.id != post.string("users_id")) {
            return Reply(403, message("This chat is between a buyer and the seller.", "forbidden"))
        }
        val now = BackendState.serverTime(System.currentTimeMillis())
        val thread = chat ?: JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("news_id", post.string("_id"))
            addProperty("users_id", caller.id)
            addProperty("comment", text)
            addProperty("created", now)
            add("images", JsonArray())
            add("group_comments", JsonArray())
            state.docs(COMMENTS) += this
        }
        thread.getAsJsonArray("group_comments").add(JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("comment", text)
            addProperty("created", now)
            add("images", images)
        })
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", thread.deepCopy())
        })
    }

    /** DeleteNewsRequest: the author's post goes, with its comments. */
    private fun delete(post: JsonObject, caller: Account): Reply {
        if (post.string("users_id") != caller.id && caller.userTypeId == RESIDENT) {
            return Reply(403, message("Only the author can delete this post.", "forbidden"))
        }
        state.docs(POSTS).remove(post)
        state.docs(COMMENTS).removeAll { it.string("news_id") == post.string("_id") }
        return Reply(200, JsonObject().apply { addProperty("code", 200) })
    }

    /** UpdateMatketplaceSoldStatusRequest: the seller marks the listing sold (or not). */
    private fun sold(call: ApiCall, post: JsonObject, caller: Account): Reply {
        if (post.string("users_id") != caller.id) return Reply(403, message("Only the seller can mark this listing.", "forbidden"))
        post.addProperty("is_sold", call.bodyBoolean("is_sold") == true)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (post.boolean("is_sold")) "Marked as sold." else "Marked as available.")
        })
    }

    /** NewsfeedItem of a post: its author in the form of UsersId, likes and comments counted. */
    private fun postJson(post: JsonObject) = JsonObject().apply {
        listOf("_id", "category", "title", "content", "price", "created", "is_sold").forEach { name -> post.get(name)?.let { add(name, it) } }
        addProperty("views", (post.int("views") ?: 0).toString())
        add("users_id", userJson(post.string("users_id")))
        add("images", post.get("images") ?: JsonArray())
        val liked = likes(post)
        add("like_users_arr", JsonArray().apply { liked.forEach { add(JsonObject().apply { addProperty("_id", it) }) } })
        addProperty("likes_count", liked.size)
        addProperty("comments_count", state.docs(COMMENTS).count { it.string("news_id") == post.string("_id") })
    }

    private fun userJson(id: String?) = JsonObject().apply {
        val account = state.accountById(id.orEmpty())
        addProperty("_id", id)
        addProperty("firstname", account?.firstname)
        addProperty("lastname", account?.lastname)
        addProperty("user_type_id", account?.userTypeId?.toIntOrNull())
    }

    private fun likes(post: JsonObject): List<String> =
        post.get("like_users")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    /** The pictures of a request (Base64 JPEGs under [field]), kept and given as Image objects. */
    private fun photos(call: ApiCall, field: String = "images") = JsonArray().apply {
        call.body.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { image ->
            val path = "$PHOTO_PATH${state.newId()}.jpg"
            state.docs(PHOTOS) += JsonObject().apply { addProperty("_id", path); addProperty("data", image.asString.substringAfter("base64,")) }
            add(JsonObject().apply { addProperty("_id", state.newId()); addProperty("url", path.removePrefix("/")) })
        }
    }

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()

    private fun JsonObject.boolean(name: String): Boolean = get(name)?.takeIf { it.isJsonPrimitive }?.asString == "true"

    companion object {
        const val POSTS = "newsfeed_posts"
        const val COMMENTS = "newsfeed_comments"
        const val PHOTOS = "community_photos"
        private const val PHOTO_PATH = "/community_photos/"
        private const val PAGE = 10
        private const val RESIDENT = "4"
    }
}
