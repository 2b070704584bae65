/*
 * Reads what a NetworkInfo keeps from the network library's request and response: the url
 * without its query, the query and headers as maps, the bodies as JSON or text, the log id and
 * the code and message the server put in its JSON answer.
 */
package jaldalix.optional.devtools

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder

object NetworkParams {
    private const val HEADER_CONTENT_TYPE = "Content-Type"
    private const val HEADER_LOG_ID = "x-tt-logid"

    fun simplifyUrl(url: String): String = url.substringBefore('?')

    fun parseQuery(url: String): Map<String, String> =
        decodePairs(runCatching { URI(url).rawQuery }.getOrNull())

    fun headersToMap(headers: List<Header>?): Map<String, String> =
        headers.orEmpty().associate { it.name to it.value }

    fun contentTypeOf(headers: List<Header>?): String = headerValue(headers, HEADER_CONTENT_TYPE)

    fun jsonBody(request: Request?): JSONObject? = toJson(request?.body)

    fun formBody(request: Request?): JSONObject? {
        val body = request?.body ?: return null
        if (!body.contains('=')) return null
        return JsonUtils.mapToJson(decodePairs(body))
    }

    fun streamBody(request: Request?): String = request?.body ?: ""

    fun responseJson(response: SsResponse<*>?): JSONObject? = toJson(responseString(response))

    fun responseString(response: SsResponse<*>?): String = response?.body()?.toString() ?: ""

    fun logIdOf(headers: List<Header>?): String = headerValue(headers, HEADER_LOG_ID)

    /**
     * The "code" of the JSON answer; an answer without one gives NetworkInfo.NO_ERROR_CODE.
     */
    fun responseCodeOf(response: SsResponse<*>?): Int =
        responseJson(response)?.optInt("code", NetworkInfo.NO_ERROR_CODE) ?: NetworkInfo.NO_ERROR_CODE

    fun messageOf(response: SsResponse<*>?, throwable: Throwable?): String =
        throwable?.message ?: responseJson(response)?.optString("message", "") ?: ""

    private fun headerValue(headers: List<Header>?, name: String): String =
        headers?.firstOrNull { it.name.equals(name, true) }?.value ?: ""

    private fun toJson(text: String?): JSONObject? =
        if (text.isNullOrBlank()) null else runCatching { JSONObject(text) }.getOrNull()

    private fun decodePairs(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
