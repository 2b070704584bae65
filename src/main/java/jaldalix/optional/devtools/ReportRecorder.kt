/*
 * Turns the app log's report calls that ReportInterceptor sees into events of the event tab: one
 * event for a device register or activation call, and one for each launch, terminate and event_v3
 * entry of an app log batch. A call without an answer is recorded as failed.
 */
package jaldalix.optional.devtools

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import org.json.JSONObject

/**
 * Each call makes either one event for a single report call or one event per batch entry, and
 * hands them to DevEventReporter.
 */
object ReportRecorder {
    /**
     * Keys of the app log body that are each read as a JSON array. mapOf keeps insertion order, so
     * launch entries go into the list before terminate entries, then event_v3 entries.
     */
    private val batchTypes = mapOf(
        "launch" to ReportEvent.EventType.LAUNCH,
        "terminate" to ReportEvent.EventType.TERMINATE,
        "event_v3" to ReportEvent.EventType.EVENT_V3
    )

    /**
     * A null request records nothing. Every event from one call shares its report time, header,
     * query, success flag, log id and answer; only the name, params and happen time differ between
     * events.
     */
    fun record(request: Request?, response: SsResponse<*>?) {
        request ?: return
        val body = NetworkParams.jsonBody(request)
        val now = System.currentTimeMillis()
        val header = body?.optJSONObject("header")
        val query = NetworkParams.parseQuery(request.url)
        // A call with no response counts as failed. So does a response whose HTTP code is outside
        // NetworkInfo.HTTP_OK through 299.
        val success = response != null && response.code() in NetworkInfo.HTTP_OK..299
        val logId = NetworkParams.logIdOf(response?.headers())
        // An answer that is missing or is not JSON becomes an empty object, so an event never
        // carries a null response.
        val answer = NetworkParams.responseJson(response) ?: JSONObject()
        // This makes a new Builder for each event, so the name and params set on one event cannot
        // carry over to the next.
        val builder = { type: ReportEvent.EventType ->
            ReportEvent.Builder(type)
                .withReportTime(JsonUtils.formatTimeDetail(now))
                .withEventHeader(header)
                .query(query)
                .withSuccess(success)
                .withLogId(logId)
                .withEventResponse(answer)
        }
        // Any path without PATH_APP_LOG is a single call. It is DEVICE_REGISTER when the path
        // contains PATH_DEVICE_REGISTER, and APP_ALERT_CHECK for every other path.
        if (!request.path.contains(ReportInterceptor.PATH_APP_LOG)) {
            val type = if (request.path.contains(ReportInterceptor.PATH_DEVICE_REGISTER)) {
                ReportEvent.EventType.DEVICE_REGISTER
            } else {
                ReportEvent.EventType.APP_ALERT_CHECK
            }
            DevEventReporter.addEvent(builder(type)
                .withEventName(request.path).withEventParams(body).withHappenTime(now).build())
            return
        }
        val events = ArrayList<ReportEvent>()
        for ((key, type) in batchTypes) {
            // A missing key skips that type. So does a body that was not JSON, where body is null.
            val array = body?.optJSONArray(key) ?: continue
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                // An item without "event" takes the batch key as its name, so an unnamed item
                // under "launch" is named "launch". An item without "local_time_ms" gets the
                // call's time.
                events.add(builder(type)
                    .withEventName(item.optString("event", key))
                    .withEventParams(item)
                    .withHappenTime(item.optLong("local_time_ms", now))
                    .build())
            }
        }
        // A batch with no usable entries adds nothing.
        if (events.isNotEmpty()) {
            DevEventReporter.addEvents(events)
        }
    }
}
