/*
 * Sends the devtools' own usage events to the host's app log.
 */
package jaldalix.optional.devtools

import org.json.JSONObject

object DataReport {
    fun reportFeedback(message: String, rating: Int) {
        DevTools.sendLog(
            "osdk_devtools_feedback",
            JSONObject().put("message", message).put("rating", rating)
        )
    }
}
