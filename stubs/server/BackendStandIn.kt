// Stand-in for the app's REST server (network/ServerAPI.kt, ServerResidentAPI.kt), which cannot be
// had here: an HTTP server on 127.0.0.1 (a free port) that answers the calls the app makes with
// results computed from its in-memory state (BackendState), seeded from stubs/server/seed.json.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Start it, point the app's base URL (SharedPreferences "loginData", "base_url") at what start()
 * returns, and read users, sessions and requests to see what the app did.
 */
class BackendStandIn(private val seedFile: File = File("stubs/server/seed.json")) {

    /** One request as it came in, and the status it got. */
    class LoggedRequest(val method: String, val path: String, val query: String?, val status: Int, val answered: Boolean) {
        override fun toString() = "$method $path${query?.let { "?$it" } ?: ""} -> $status${if (answered) "" else " (no such endpoint here)"}"
    }

    private val lock = Any()
    private var server: HttpServer? = null
    private var state: BackendState? = null
    private val log = ArrayList<LoggedRequest>()
    /** The files sent in multipart forms, by the path they are served at. */
    private val uploads = HashMap<String, ByteArray>()

    /** Accounts by email (lower case). */
    val users: Map<String, Account>
        get() = synchronized(lock) { state?.accounts.orEmpty().associateBy { it.email.lowercase() } }

    /** The signed-in devices. */
    val sessions: List<Session>
        get() = synchronized(lock) { state?.sessions.orEmpty().toList() }

    /** Every request, oldest first. */
    val requests: List<LoggedRequest>
        get() = synchronized(lock) { log.toList() }

    /** The requests no endpoint here answers: what the stand-in still lacks. */
    val unknownRequests: List<LoggedRequest>
        get() = requests.filter { !it.answered }

    /** The emails a password reset was asked for. */
    val passwordResets: List<String>
        get() = synchronized(lock) { state?.passwordResets.orEmpty().toList() }

    /** The records of an area's collection as they are now (copies), for checks. */
    fun docs(collection: String): List<JsonObject> =
        synchronized(lock) { state?.docs(collection).orEmpty().map { it.deepCopy() } }

    /** Adds a record to an area's collection, as another user of the server would. */
    fun addDoc(collection: String, record: JsonObject) {
        synchronized(lock) { state!!.docs(collection) += record }
    }

    /** Changes a record of an area's collection, as another user of the server would. */
    fun changeDoc(collection: String, id: String, change: (JsonObject) -> Unit) {
        synchronized(lock) { state!!.docById(collection, id)?.let(change) }
    }

    /** The property's manager turns a feature ([slug]) off for a user type ("3" staff, "4" residents). */
    fun disableFeature(slug: String, userTypeId: String) {
        synchronized(lock) { state!!.servicesCategories.removeAll { it.slug == slug && it.userTypeId == userTypeId } }
    }

    /** Removes a record from an area's collection, as another user of the server would. */
    fun removeDoc(collection: String, id: String) {
        synchronized(lock) { state!!.docs(collection).removeAll { it.string("_id") == id } }
    }

    /** The properties' settings as they are now (copies), for checks. */
    val properties: List<JsonObject>
        get() = synchronized(lock) { state?.properties?.values.orEmpty().map { it.deepCopy() } }

    /** Changes a property's settings, as its management would. */
    fun changeProperty(id: String, change: (JsonObject) -> Unit) {
        synchronized(lock) { state!!.properties[id]?.let(change) }
    }

    /** Loads the seed, starts listening and returns the base URL ("http://127.0.0.1:<port>/"). */
    fun start(): String {
        synchronized(lock) {
            check(server == null) { "The backend stand-in is already running" }
            val newState = BackendState.load(seedFile)
            val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val routes = Routes(newState)
            httpServer.createContext("/") { exchange -> handle(exchange, routes) }
            httpServer.start()
            state = newState
            server = httpServer
            log.clear()
            uploads.clear()
            return "http://127.0.0.1:${httpServer.address.port}/"
        }
    }

    fun stop() {
        val running = synchronized(lock) { server.also { server = null } }
        running?.stop(0)
    }

    private fun handle(exchange: HttpExchange, routes: Routes) {
        try {
            val method = exchange.requestMethod.uppercase()
            val path = exchange.requestURI.path
            val rawQuery = exchange.requestURI.rawQuery
            val bytes = exchange.requestBody.readBytes()
            synchronized(lock) { uploads[path] }?.takeIf { method == "GET" }?.let { file ->
                exchange.sendResponseHeaders(200, file.size.toLong())
                exchange.responseBody.write(file)
                return
            }
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = if (type.startsWith("multipart/form-data")) {
                synchronized(lock) { parseMultipart(bytes, type.substringAfter("boundary=").trim('"'), exchange.localAddress.port) }
            } else {
                parseBody(bytes.toString(Charsets.UTF_8))
            }
            val reply = if (body == null) {
                Reply(400, message("The request body is not a JSON object."))
            } else {
                try {
                    val call = ApiCall(method, path, parseQuery(rawQuery), body, bearer(exchange))
                    synchronized(lock) { routes.answer(call) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Reply(500, message("The backend stand-in failed: $e"))
                }
            }
            synchronized(lock) { log += LoggedRequest(method, path, rawQuery, reply.status, reply.routed) }
            if (!reply.routed) System.err.println("backend stand-in: no endpoint for $method $path")
            val answer = reply.bytes ?: BackendState.gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, answer.size.toLong())
            exchange.responseBody.write(answer)
        } finally {
            exchange.close()
        }
    }

    private fun bearer(exchange: HttpExchange): String? {
        val value = exchange.requestHeaders.getFirst("Authorization") ?: return null
        return value.trim().takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
    }

    /** The JSON object sent (empty when nothing was), or null when the body is something else. */
    private fun parseBody(text: String): JsonObject? {
        if (text.isBlank()) return JsonObject()
        val element = try {
            JsonParser.parseString(text)
        } catch (e: JsonParseException) {
            return null
        }
        return if (element.isJsonObject) element.asJsonObject else null
    }

    /**
     * A multipart form as a JSON object: each text part under its name, each file part as
     * {"url", "path" (the url less the base URL), "name", "size"} in an array under its name; the file
     * is kept and served at that url.
     */
    private fun parseMultipart(bytes: ByteArray, boundary: String, port: Int): JsonObject {
        val body = JsonObject()
        val text = String(bytes, Charsets.ISO_8859_1)
        text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) {
                body.addProperty(name, String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
            } else {
                val path = "/uploads/${uploads.size + 1}/$fileName"
                uploads[path] = content.toByteArray(Charsets.ISO_8859_1)
                val files = body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { body.add(name, it) }
                files.add(JsonObject().apply {
                    addProperty("url", "http://127.0.0.1:$port$path")
                    addProperty("path", path.removePrefix("/"))
                    addProperty("name", fileName)
                    addProperty("size", content.length)
                })
            }
        }
        return body
    }

    private fun parseQuery(rawQuery: String?): Map<String, List<String>> {
        if (rawQuery.isNullOrEmpty()) return emptyMap()
        return rawQuery.split("&").filter { it.isNotEmpty() }.map { pair ->
            val name = pair.substringBefore("=")
            val value = if (pair.contains("=")) pair.substringAfter("=") else ""
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }.groupBy({ it.first }, { it.second })
    }
}

/** A request as the routes see it. */
class ApiCall(
    val method: String,
    val path: String,
    val query: Map<String, List<String>>,
    val body: JsonObject,
    val bearerToken: String?
) {
    fun queryValues(name: String): List<String> = query[name].orEmpty().filter { it.isNotEmpty() }

    fun queryValue(name: String): String? = queryValues(name).firstOrNull()

    fun bodyString(name: String): String? {
        val value = body.get(name)
        return if (value == null || value.isJsonNull || !value.isJsonPrimitive) null else value.asString
    }

    fun bodyObject(name: String): JsonObject? = body.get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    fun bodyBoolean(name: String): Boolean? =
        body.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isBoolean) it.asBoolean else it.asString == "true" }
}

/**
 * An answer: HTTP status and JSON body (or, for a file, its bytes and type); routed is false when
 * no endpoint took the request.
 */
class Reply(
    val status: Int,
    val body: JsonElement,
    val routed: Boolean = true,
    val bytes: ByteArray? = null,
    val contentType: String = "application/json; charset=utf-8"
)

/** A body whose "msg" ErrorModel reads and the app shows. */
fun message(text: String, code: String? = null): JsonObject = JsonObject().apply {
    code?.let { addProperty("code", it) }
    addProperty("msg", text)
}

/** The value of a plain field (string, number or boolean) as text, or null. */
fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
