/*
 * Sends one app log event for each failed request the error dialog shows.
 */
package jaldalix.optional.devtools

import org.json.JSONObject

object NetworkErrorReporter {
    fun report(networkInfo: NetworkInfo) {
        DevTools.sendLog("osdk_devtools_network_error", JSONObject().apply {
            put("path", networkInfo.path)
            put("http_code", networkInfo.httpCode)
            put("code", networkInfo.responseCode)
            put("log_id", networkInfo.logId)
        })
    }
}
