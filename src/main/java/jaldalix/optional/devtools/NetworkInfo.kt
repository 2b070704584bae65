/*
 * Records one HTTP exchange (request, response and any failure) as a read-only entry for a
 * developer-tools network log. The nested builder fills every field in its constructor from the
 * request, response and throwable, and derives a SUCCESS or FAIL status as its last step. Timing
 * and an optional solution are then added through chained setters before build hands back that
 * same instance. toString gives a full JSON dump when debug is enabled, or a short plain-text
 * summary otherwise. Setters are private, so only the builder and setSolution can change an entry.
 */
package jaldalix.optional.devtools

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import org.json.JSONException
import org.json.JSONObject

class NetworkInfo private constructor() {

    companion object {

        // 状态码相关
        const val NO_ERROR = 0
        const val NO_ERROR_CODE = -1
        const val HTTP_OK = 200
        const val CODE_UNKNOWN = -1
        const val HTTP_REDIRECT_LIMIT = 300

        private const val STREAM_KEY = "stream"

        const val KEY_IS_SUCCESS = "is_success" // 请求状态描述文字
        const val KEY_LOG_ID = "log_id"
        const val KEY_HAPPEN_TIME = "happen_time"
        const val KEY_SPEND_TIME = "spend_time"
        const val KEY_REQUEST_TYPE = "request_type"
        const val KEY_HOST = "host"
        const val KEY_PATH = "path"
        const val KEY_URL_SIMPLE = "url_simple"
        const val KEY_URL = "url"
        const val KEY_REQUEST_HEADER = "request_header"
        const val KEY_REQUEST_QUERY = "request_query"
        const val KEY_CONTENT_TYPE = "content_type"
        const val KEY_REQUEST_BODY = "request_body"
        const val KEY_HTTP_CODE = "http_code"
        const val KEY_RESPONSE_CODE = "response_code"
        const val KEY_RESPONSE_MESSAGE = "response_message"
        const val KEY_NETWORK_SOLUTION = "network_solution"
        const val KEY_RESPONSE_HEADER = "response_header"
        const val KEY_RESPONSE_SIZE = "response_size"
        const val KEY_RESPONSE_BODY = "response_body"
        const val KEY_THROWABLE = "throwable"

    }

    /**
     * The builder only ever assigns GET, POST or ELSE; ALL's value is a display label, not a real
     * method.
     */
    enum class HttpMethod constructor(val value: String) {
        ALL("全部请求方式"),
        GET("GET"),
        POST("POST"),
        ELSE("ELSE");
    }

    /**
     * The values are matched case-insensitively as substrings of the request's content type, so
     * parameters such as a charset suffix do not stop a match.
     */
    enum class ContentType constructor(val value: String) {
        JSON("application/json"),
        FORM("application/x-www-form-urlencoded"),
        ELSE("else");
    }

    /**
     * computeStatus only yields SUCCESS or FAIL; ALL's value is a display label.
     */
    enum class RequestStatus constructor(val value: String) {
        ALL("全部状态"),
        SUCCESS("请求成功"),
        FAIL("请求失败")
        ;
    }

    /**
     * Holds SUCCESS only until the builder's init replaces it with the result of computeStatus.
     */
    var status: RequestStatus = RequestStatus.SUCCESS
        private set

    val statusText: String
        get() = status.value

    val isSuccess: Boolean
        get() = status == RequestStatus.SUCCESS

    val statusLabel: String
        get() = status.value

    var happenTime: Long = 0
        private set

    val happenTimeText: String
        get() = JsonUtils.formatTime(happenTime)

    var spendTime: Long = 0
        private set

    /**
     * Appends a unit to the raw duration, e.g. a spendTime of 350 gives "350 ms".
     */
    val spendTimeText: String
        get() = "${spendTime} ms"

    var url: String = ""
        private set

    var urlSimple: String = ""
        private set

    var host: String = ""
        private set

    var path: String = ""
        private set

    var requestQuery: JSONObject? = null
        private set

    var requestMethod: HttpMethod = HttpMethod.ELSE
        private set

    val requestMethodText: String
        get() = requestMethod.value

    var requestHeader: JSONObject? = null
        private set

    var contentType: ContentType = ContentType.ELSE
        private set
    val contentTypeText: String
        get() = contentType.value

    var requestBody: JSONObject? = null
        private set

    var responseHeader: JSONObject? = null
        private set

    var responseBody: JSONObject? = null
        private set

    var logId: String = ""
        private set

    /**
     * Set by the builder to the character length of the response string, and 0 when that string is
     * empty.
     */
    var responseSize: Long = 0
        private set
    val responseSizeText : String
        get() = "${responseSize} 字节"

    /**
     * Stays -1 (CODE_UNKNOWN) when there is no response and the throwable is not a
     * CronetIOException.
     */
    var httpCode: Int = CODE_UNKNOWN
        private set

    var responseCode: Int = CODE_UNKNOWN
        private set

    var responseMessage: String = ""
        private set

    var solution: String = ""
        private set

    var throwable: Throwable? = null
        private set

    val stackTraceText: String
        get() = JsonUtils.getStackTraceString(throwable)

    /**
     * Returns this so it can be chained; ReportTask calls it on an already built entry to attach a
     * solution for failed requests.
     */
    fun setSolution(solution: String): NetworkInfo {
        this.solution = solution
        return this
    }

    /**
     * Which of the two formats is produced is decided on each call from the current debug setting,
     * not when the entry is built.
     */
    override fun toString(): String {
        return if (NetworkRules.Settings.isDebugEnabled()) {
            JsonUtils.format(path, json)
        } else {
            buildDescription()
        }
    }

    /**
     * 联调描述
     */
    private fun buildDescription(): String {
        val sb = StringBuilder()
        // The version is taken from the first element of the pair returned by
        // DevTools.hostVersion.
        sb.append("sdk_version: ${DevTools.hostVersion.first}\n")
        sb.append("path: ${path}\n")
        sb.append("http_code: ${httpCode}\n")
        sb.append("code: ${responseCode}\n")
        sb.append("message: ${responseMessage}\n")
        sb.append("solution: ${solution}\n")
        sb.append("log_id: ${logId}")
        return sb.toString()
    }

    /**
     * Null JSON fields are written as an empty object, so readers always get an object for those
     * keys. If a put throws JSONException, the object is returned holding only the keys written
     * before the failure.
     */
    private val json: JSONObject
        get() {
            val json = JSONObject()
            try {
                json.put(KEY_IS_SUCCESS, statusText)
                json.put(KEY_LOG_ID, logId)
                json.put(KEY_HAPPEN_TIME, happenTimeText)
                json.put(KEY_SPEND_TIME, spendTimeText)
                json.put(KEY_REQUEST_TYPE, requestMethodText)
                json.put(KEY_HOST, host)
                json.put(KEY_PATH, path)
                json.put(KEY_URL_SIMPLE, urlSimple)
                json.put(KEY_URL, url)
                json.put(KEY_REQUEST_HEADER, requestHeader ?: JsonConstants.emptyJson())
                json.put(KEY_REQUEST_QUERY, requestQuery ?: JsonConstants.emptyJson())
                json.put(KEY_CONTENT_TYPE, contentTypeText)
                json.put(KEY_REQUEST_BODY, requestBody ?: JsonConstants.emptyJson())
                json.put(KEY_HTTP_CODE, httpCode)
                json.put(KEY_RESPONSE_CODE, responseCode)
                json.put(KEY_RESPONSE_MESSAGE, responseMessage)
                json.put(KEY_NETWORK_SOLUTION, solution)
                json.put(KEY_RESPONSE_HEADER, responseHeader ?: JsonConstants.emptyJson())
                json.put(KEY_RESPONSE_SIZE, responseSize)
                json.put(KEY_RESPONSE_BODY, responseBody ?: JsonConstants.emptyJson())
                json.put(KEY_THROWABLE, JsonUtils.throwableToJson(throwable))
            } catch (e: JSONException) {
            }
            return json
        }


    /**
     * All extraction happens in init. url must be set before urlSimple and requestQuery, which are
     * derived from it, and status must come last because computeStatus reads throwable,
     * responseCode and httpCode.
     */
    class NetworkInfoBuilder constructor(request: Request?,
                                         response: SsResponse<*>?,
                                         throwable: Throwable?) {

        private val networkInfo: NetworkInfo = NetworkInfo()

        init {
            networkInfo.url = request?.url ?: ""
            networkInfo.urlSimple = NetworkParams.simplifyUrl(networkInfo.url)
            networkInfo.host = request?.host ?: ""
            networkInfo.path = request?.path ?: ""
            networkInfo.requestQuery = JsonUtils.mapToJson(NetworkParams.parseQuery(networkInfo.url))
            val method = request?.method
            // GET is tested before POST, and both tests are case-insensitive substring checks; a
            // null method gives ELSE.
            networkInfo.requestMethod = if (method?.contains(HttpMethod.GET.value, true) == true) {
                HttpMethod.GET
            } else if (method?.contains(HttpMethod.POST.value, true) == true) {
                HttpMethod.POST
            } else {
                HttpMethod.ELSE
            }
            networkInfo.requestHeader = JsonUtils.mapToJson(NetworkParams.headersToMap(request?.headers))
            val contentType = NetworkParams.contentTypeOf(request?.headers)
            // With a header of "application/json; charset=utf-8" the substring test picks JSON; a
            // form header picks FORM; anything else picks ELSE.
            networkInfo.contentType = if (contentType.contains(ContentType.JSON.value, true)) {
                ContentType.JSON
            } else if (contentType.contains(ContentType.FORM.value, true)) {
                ContentType.FORM
            } else {
                ContentType.ELSE
            }
            // When the header names a type, only that parser is tried, and requestBody may stay
            // null if it finds nothing.
            if (networkInfo.contentType == ContentType.JSON) {
                networkInfo.requestBody = NetworkParams.jsonBody(request)
            } else if (networkInfo.contentType == ContentType.FORM) {
                networkInfo.requestBody = NetworkParams.formBody(request)
            } else {
                // With no recognised header, JSON is tried first, then form, each success also
                // setting contentType to match. A request without a Content-Type header whose body
                // parses as JSON therefore ends up as JSON.
                if (networkInfo.requestBody == null) {
                    networkInfo.requestBody = NetworkParams.jsonBody(request)
                    if (networkInfo.requestBody != null) {
                        networkInfo.contentType = ContentType.JSON
                    }
                }
                if (networkInfo.requestBody == null) {
                    networkInfo.requestBody = NetworkParams.formBody(request)
                    if (networkInfo.requestBody != null) {
                        networkInfo.contentType = ContentType.FORM
                    }
                }
                // As a last resort the raw stream body is wrapped under the "stream" key, so
                // requestBody is never null on this path.
                if (networkInfo.requestBody == null) {
                    val json = JSONObject()
                    json.put(STREAM_KEY, NetworkParams.streamBody(request))
                    networkInfo.requestBody = json
                    networkInfo.contentType = ContentType.ELSE
                }
            }
            networkInfo.responseHeader = JsonUtils.mapToJson(NetworkParams.headersToMap(response?.headers()))
            // A body that is not JSON but has text is wrapped under "stream". Empty text leaves
            // responseBody null, and the json getter writes an empty object for it.
            networkInfo.responseBody = NetworkParams.responseJson(response)
            if (networkInfo.responseBody == null && NetworkParams.responseString(response).isNotEmpty()) {
                val json = JSONObject()
                json.put(STREAM_KEY, NetworkParams.responseString(response))
                networkInfo.responseBody = json
            }
            networkInfo.logId = NetworkParams.logIdOf(response?.headers())
            networkInfo.responseSize = NetworkParams.responseString(response).length.toLong()
            // A real response code wins. Otherwise a CronetIOException supplies its status code,
            // and anything else leaves -1.
            networkInfo.httpCode = if (response != null) {
                response.code()
            } else if (throwable is CronetIOException) {
                throwable.getStatusCode()
            } else {
                CODE_UNKNOWN
            }
            networkInfo.responseCode = NetworkParams.responseCodeOf(response)
            networkInfo.responseMessage = NetworkParams.messageOf(response, throwable)
            networkInfo.throwable = throwable
            networkInfo.status = computeStatus()
        }

        /**
         * Checks run in order: any throwable fails, then any responseCode other than 0 (NO_ERROR)
         * fails, including -1. Only then must httpCode lie in 200..299. So 200 with responseCode
         * 1001 fails, 204 with 0 succeeds, and 304 with 0 fails.
         */
        private fun computeStatus(): RequestStatus {
            if (networkInfo.throwable != null) {
                return RequestStatus.FAIL
            }
            if (networkInfo.responseCode != NO_ERROR) {
                return RequestStatus.FAIL
            }
            return if (networkInfo.httpCode in HTTP_OK..299) {
                RequestStatus.SUCCESS
            } else {
                RequestStatus.FAIL
            }
        }

        /**
         * spendTime is passed in already computed; ReportTask passes endTime minus beginTime.
         */
        fun setTiming(happenTime: Long, spendTime: Long): NetworkInfoBuilder {
            networkInfo.happenTime = happenTime
            networkInfo.spendTime = spendTime
            return this
        }

        fun setSolution(solution: String): NetworkInfoBuilder {
            networkInfo.solution = solution
            return this
        }

        /**
         * Returns the builder's own instance rather than a copy, so setter calls made on the
         * builder after build still change the returned entry.
         */
        fun build(): NetworkInfo {
            return networkInfo
        }

    }

}
