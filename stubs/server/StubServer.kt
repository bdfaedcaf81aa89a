// Stand-in for the app's backend (not the real server): a small HTTP server on a loopback port,
// built on the JDK's com.sun.net.httpserver and Gson, serving the API of /work/shared/API.md from
// the in-memory ServerState. Start it with StubServer.start() (then point the system property
// lanlarex.baseUrl at the URL it returns) or alone with main(); see README.md.
package stub.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StubServer {
    private var url: String? = null

    /** Starts the server once (later calls return the same URL): "http://127.0.0.1:PORT/". */
    @Synchronized
    fun start(): String {
        url?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(4) { Thread(it, "stub-server").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/".also {
            synchronized(ServerState) { ServerState.baseUrl = it }
            url = it
        }
    }
}

/** Command line: prints the base URL and serves until stopped. */
fun main() {
    println("[stub-server] listening at ${StubServer.start()}")
    Thread.currentThread().join()
}

internal val gson = GsonBuilder().disableHtmlEscaping().create()

/** A file to send as it is instead of the JSON envelope. */
internal class FileBody(val contentType: String, val bytes: ByteArray)

internal class Part(val name: String, val filename: String?, val contentType: String, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/** One request as the handlers see it. */
internal class Call(
    val query: Map<String, String>,
    val params: List<String>,
    private val bytes: ByteArray,
    private val contentType: String,
    val token: String?,
    val user: User?,
) {
    val body: JsonObject by lazy {
        val text = String(bytes, Charsets.UTF_8)
        if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }
    val id: Long get() = params[0].toLong()
    val me: User get() = user ?: throw Fail(401, "未登录或登录已过期，请重新登录")

    private fun field(key: String): JsonElement? = body.get(key)?.takeUnless { it.isJsonNull }
    fun str(key: String): String? = field(key)?.asString
    fun text(key: String, missing: String): String = str(key)?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(missing)
    fun long(key: String): Long? = field(key)?.asLong
    fun double(key: String): Double? = field(key)?.asDouble
    fun bool(key: String): Boolean? = field(key)?.asBoolean
    fun strings(key: String): List<String> =
        (field(key) as? JsonArray)?.map { it.asString }?.filter { it.isNotBlank() } ?: emptyList()

    fun queryLong(key: String): Long? = query[key]?.toLongOrNull()
    fun queryInt(key: String, default: Int): Int = query[key]?.toIntOrNull() ?: default

    /** The parts of a multipart/form-data body, by name. */
    val parts: Map<String, Part> by lazy {
        val boundary = ("--" + contentType.substringAfter("boundary=", "").trim('"')).toByteArray()
        val found = mutableMapOf<String, Part>()
        var start = bytes.indexOf(boundary, 0)
        while (start >= 0) {
            val headerStart = start + boundary.size + 2
            val headerEnd = bytes.indexOf("\r\n\r\n".toByteArray(), headerStart)
            val next = bytes.indexOf(boundary, headerStart)
            if (headerEnd < 0 || next < 0) break
            val headers = String(bytes, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val filename = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val type = Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
            if (name != null) found[name] = Part(name, filename, type, bytes.copyOfRange(headerEnd + 4, next - 2))
            start = next
        }
        found
    }
}

private fun ByteArray.indexOf(needle: ByteArray, from: Int): Int {
    outer@ for (i in from..size - needle.size) {
        for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}

internal class Route(val method: String, val pattern: Regex, val auth: Boolean, val handle: Call.() -> Any?)

/** The routing table; an `{id}` or `{…Id}` segment matches digits, any other `{name}` one segment. */
internal class Routes {
    val all = mutableListOf<Route>()
    private fun add(method: String, path: String, auth: Boolean, handle: Call.() -> Any?) {
        val regex = path.replace(Regex("\\{(\\w+)}")) {
            if (it.groupValues[1] == "id" || it.groupValues[1].endsWith("Id")) "(\\d+)" else "([^/]+)"
        }
        all += Route(method, Regex(regex), auth, handle)
    }
    fun get(path: String, auth: Boolean = true, handle: Call.() -> Any?) = add("GET", path, auth, handle)
    fun post(path: String, auth: Boolean = true, handle: Call.() -> Any?) = add("POST", path, auth, handle)
    fun put(path: String, auth: Boolean = true, handle: Call.() -> Any?) = add("PUT", path, auth, handle)
    fun delete(path: String, auth: Boolean = true, handle: Call.() -> Any?) = add("DELETE", path, auth, handle)
}

private val routes = Routes().apply {
    accountRoutes()
    taskRoutes()
    adminRoutes()
}.all

/** Paging as the app reads it: PageResult {total, rows, pageNum, pageSize, pages}. */
internal fun <T> Call.page(items: List<T>, pageKey: String = "pageNum", row: (T) -> Any): Map<String, Any> {
    val pageNum = queryInt(pageKey, 1).coerceAtLeast(1)
    val pageSize = queryInt("pageSize", 20).coerceIn(1, 200)
    val rows = items.drop((pageNum - 1) * pageSize).take(pageSize).map(row)
    return mapOf(
        "total" to items.size.toLong(),
        "rows" to rows,
        "pageNum" to pageNum,
        "pageSize" to pageSize,
        "pages" to (items.size + pageSize - 1) / pageSize,
    )
}

private fun handle(exchange: HttpExchange) {
    val path = exchange.requestURI.rawPath.trimStart('/')
    val method = exchange.requestMethod.uppercase()
    val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
    val bytes = exchange.requestBody.readBytes()
    val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    var status = 200
    val reply: Any = synchronized(ServerState) {
        ServerState.sweep()
        val match = routes.firstNotNullOfOrNull { route ->
            route.pattern.matchEntire(path)?.takeIf { route.method == method }?.let { route to it.groupValues.drop(1) }
        }
        val user = ServerState.userByToken(token)
        try {
            when {
                match == null -> {
                    status = 404
                    envelope(404, "接口不存在：$method /$path", null)
                }
                match.first.auth && user == null -> envelope(401, "未登录或登录已过期，请重新登录", null)
                else -> {
                    val call = Call(query, match.second, bytes, exchange.requestHeaders.getFirst("Content-Type").orEmpty(), token, user)
                    when (val data = match.first.handle(call)) {
                        is FileBody -> data
                        else -> envelope(200, "操作成功", data)
                    }
                }
            }
        } catch (e: Fail) {
            envelope(e.code, e.message.orEmpty(), null)
        } catch (e: RuntimeException) {
            envelope(400, "请求有误：${e.message ?: e.javaClass.simpleName}", null)
        }
    }
    val (type, out) = when (reply) {
        is FileBody -> reply.contentType to reply.bytes
        else -> "application/json; charset=utf-8" to gson.toJson(reply).toByteArray(Charsets.UTF_8)
    }
    exchange.responseHeaders.set("Content-Type", type)
    exchange.sendResponseHeaders(status, out.size.toLong().takeIf { it > 0 } ?: -1)
    if (out.isNotEmpty()) exchange.responseBody.write(out)
}

private fun envelope(code: Int, msg: String, data: Any?) = mapOf("code" to code, "msg" to msg, "data" to data)

/**
 * The platform steps and the SMS outbox over HTTP, for runs from the command line (curl). Tests
 * call the same ServerState functions directly.
 */
private fun Routes.adminRoutes() {
    get("admin-api/stub/sms", auth = false) {
        ServerState.smsOutbox.filter { query["phone"] == null || it.phone == query["phone"] }
            .map { mapOf("phone" to it.phone, "purpose" to it.purpose, "code" to it.code, "sentAt" to timeText(it.sentAt)) }
    }
    post("admin-api/stub/cert/review", auth = false) {
        ServerState.reviewCertification(long("userId") ?: 0, bool("enterprise") ?: false, bool("approved") ?: false, str("reason"))
        true
    }
    post("admin-api/stub/withdraw/review", auth = false) {
        ServerState.reviewWithdrawal(long("withdrawId") ?: 0, bool("approved") ?: false, str("reason"))
        true
    }
    post("admin-api/stub/task/cancel-review", auth = false) {
        ServerState.reviewTaskCancel(long("taskId") ?: 0, bool("approved") ?: false)
        true
    }
    post("admin-api/stub/dispute/settle", auth = false) {
        ServerState.settleDispute(long("disputeId") ?: 0, text("result", "请填写处理结果"), long("faultUserId"))
        true
    }
}
