// Stand-in for TekliName's backend API, which can't be had here: an in-memory HTTP server on
// 127.0.0.1 (okhttp's MockWebServer) that serves the paths TekliNameApi and ApiClient call. What is
// posted is stored and comes back; nothing is canned. Started by the tests and the start command.
package tech.brarerix.tekliname.stub

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StandInServer private constructor() {
    private val server = MockWebServer()
    val store = Store()
    private val routes = mutableListOf<Route>()
    val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /** Phone to the last SMS code issued for it. */
    val smsCodes = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, Int>()
    private val refreshTokens = ConcurrentHashMap<String, Int>()
    private val uploads = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    companion object {
        private var running: StandInServer? = null

        /**
         * The one server of this process, started on first use with an empty store and its seed:
         * AppConfig reads the base URL once, so every test talks to the same port.
         */
        @Synchronized
        fun started(): StandInServer = (running ?: StandInServer().also { it.start(); running = it }).apply { reset() }
    }

    /** Forgets everything the app made; only the seed stays. */
    fun reset() {
        store.clear()
        Seed.load(store)
        smsCodes.clear()
        accessTokens.clear()
        refreshTokens.clear()
        uploads.clear()
    }

    init {
        authRoutes()
        areaRoutes()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    val baseUrl: String
        get() = server.url("/").toString().trimEnd('/')

    /**
     * Starts on 127.0.0.1 and points the app's AppConfig at it. The build reserves the port and hands
     * AppConfig the same URL up front, as a test may read AppConfig before any server is started.
     */
    private fun start() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), System.getProperty("tekliname.standInPort")?.toInt() ?: 0)
        System.setProperty("tekliname.apiBaseUrl", baseUrl)
        System.setProperty("tekliname.staticCdnBaseUrl", baseUrl)
    }

    /** Registers a handler; `{name}` in the pattern matches one path segment. */
    fun route(method: String, pattern: String, auth: Boolean = true, handler: Call.() -> MockResponse) {
        routes += Route(method, pattern.trim('/').split('/'), auth, handler)
    }

    fun issueTokens(userId: Int): Pair<String, String> {
        val access = "a-" + java.util.UUID.randomUUID()
        val refresh = "r-" + java.util.UUID.randomUUID()
        accessTokens[access] = userId
        refreshTokens[refresh] = userId
        return access to refresh
    }

    /** Makes every issued access token answer 401, as when they expire. */
    fun expireAccessTokens() = accessTokens.clear()

    fun storeUpload(key: String, contentType: String, bytes: ByteArray) {
        uploads[key] = contentType to bytes
    }

    fun upload(key: String): Pair<String, ByteArray>? = uploads[key]

    /** The Accept-Language of the last request the app sent. */
    @Volatile var lastLanguage: String? = null

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return error(400, "bad request")
        lastLanguage = request.getHeader("Accept-Language")
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        for (route in routes) {
            if (route.method != request.method) continue
            val params = route.match(segments) ?: continue
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
            val userId = token?.let { accessTokens[it] }
            if (route.auth && userId == null) return error(401, "身份认证信息未提供或已过期")
            return try {
                route.handler(Call(this, request, url, params, userId))
            } catch (e: HttpError) {
                error(e.status, e.message ?: "error")
            }
        }
        return error(404, "未找到 ${request.method} ${url.encodedPath}")
    }

    fun refreshUser(refresh: String): Int? = refreshTokens[refresh]

    private class Route(
        val method: String,
        val parts: List<String>,
        val auth: Boolean,
        val handler: Call.() -> MockResponse,
    ) {
        fun match(segments: List<String>): Map<String, String>? {
            if (parts.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            parts.zip(segments).forEach { (p, s) ->
                if (p.startsWith("{") && p.endsWith("}")) params[p.trim('{', '}')] = s
                else if (p != s) return null
            }
            return params
        }
    }
}

class HttpError(val status: Int, message: String) : RuntimeException(message)

/** One request as a handler sees it. */
class Call(
    val server: StandInServer,
    val request: RecordedRequest,
    val url: HttpUrl,
    val params: Map<String, String>,
    private val userId: Int?,
) {
    val store: Store get() = server.store
    private val bodyText: String = request.body.clone().readUtf8()

    fun param(name: String): String = params.getValue(name)

    fun query(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotEmpty() }

    fun body(): JsonObject =
        if (bodyText.isBlank()) JsonObject(emptyMap()) else server.json.parseToJsonElement(bodyText).jsonObject

    fun bodyBytes(): ByteArray = request.body.clone().readByteArray()

    fun user(): Int = userId ?: throw HttpError(401, "身份认证信息未提供或已过期")

    fun userOrNull(): Int? = userId
}

fun ok(data: JsonElement = JsonNull, message: String? = null): MockResponse =
    json(buildJsonObject {
        put("success", true)
        put("data", data)
        if (message != null) put("message", message)
    })

fun json(body: JsonElement, status: Int = 200): MockResponse =
    MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(body.toString())

fun error(status: Int, message: String): MockResponse =
    json(buildJsonObject { put("success", false); put("message", message) }, status)

/** A page of [items] as `{results, count, has_more}` from the `page` and `page_size` query. */
fun Call.page(items: List<JsonElement>): MockResponse {
    val size = (query("page_size") ?: query("limit"))?.toIntOrNull()?.coerceAtLeast(1) ?: 20
    val number = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val from = ((number - 1) * size).coerceAtMost(items.size)
    val to = (from + size).coerceAtMost(items.size)
    return ok(buildJsonObject {
        put("results", JsonArray(items.subList(from, to)))
        put("count", items.size)
        put("has_more", to < items.size)
    })
}

/** In-memory tables of JSON rows, each with an assigned `id` and `created_at`. */
class Store {
    private val tables = ConcurrentHashMap<String, Table>()
    private val ids = AtomicInteger(1000)

    fun table(name: String): Table = tables.getOrPut(name) { Table(ids) }

    fun clear() = tables.values.forEach { it.clear() }
}

class Table(private val ids: AtomicInteger) {
    private val rows = java.util.Collections.synchronizedMap(linkedMapOf<Int, JsonObject>())

    fun insert(row: JsonObject): JsonObject {
        val id = (row["id"] as? JsonPrimitive)?.content?.toIntOrNull() ?: ids.incrementAndGet()
        val stored = JsonObject(
            row + mapOf(
                "id" to JsonPrimitive(id),
                "created_at" to (row["created_at"] ?: JsonPrimitive(java.time.Instant.now().toString())),
            ),
        )
        rows[id] = stored
        return stored
    }

    fun get(id: Int): JsonObject? = rows[id]

    fun require(id: Int): JsonObject = rows[id] ?: throw HttpError(404, "未找到")

    fun update(id: Int, patch: Map<String, JsonElement>): JsonObject {
        val updated = JsonObject(require(id) + patch + mapOf("id" to JsonPrimitive(id)))
        rows[id] = updated
        return updated
    }

    fun delete(id: Int): Boolean = rows.remove(id) != null

    fun clear() = rows.clear()

    /** All rows, newest first. */
    fun all(): List<JsonObject> = synchronized(rows) { rows.values.reversed() }

    fun where(predicate: (JsonObject) -> Boolean): List<JsonObject> = all().filter(predicate)
}

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString || it.content != "null" }?.content

fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.content?.toIntOrNull()

