/*
 * Stand-in for the dev tools' report server: a small HTTP server on this machine, at the address
 * the setting devtools.report.base names. It records each post (path and JSON body) and answers
 * 200 with {"response_body": {"path": ..., "received": <count of posts so far>}}.
 */
package reportserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

object ReportServer {
    class Post(val path: String, val body: JSONObject)

    val posts = CopyOnWriteArrayList<Post>()
    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val base = URI(System.getProperty("devtools.report.base", "http://127.0.0.1:18089"))
        server = HttpServer.create(InetSocketAddress(base.host, base.port), 0).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val path = exchange.requestURI.path
                posts.add(Post(path, JSONObject(body.ifEmpty { "{}" })))
                val answer = JSONObject().put(
                    "response_body", JSONObject().put("path", path).put("received", posts.size)
                ).toString().toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }
}
