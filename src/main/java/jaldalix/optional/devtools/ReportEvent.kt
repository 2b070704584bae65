/*
 * Holds one captured report request as a record that only its nested Builder can fill, since the
 * constructor is private and every setter is private. The Builder writes straight into a single
 * ReportEvent, and build hands back that same object, so calling a with-method after build still
 * changes the event already returned. toString gathers every field into a JSONObject under the
 * fixed KEY_ names and passes it, together with the event name, to JsonUtils.toLogString.
 */
package jaldalix.optional.devtools

import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor leaves Builder as the only way to create an instance.
 */
class ReportEvent private constructor() {

    companion object {
        // JSON Keys
        const val KEY_EVENT_NAME = "event_name"
        const val KEY_EVENT_TYPE = "event_type"
        const val KEY_HAPPEN_TIME = "happen_time"
        const val KEY_REPORT_TIME = "report_time"
        const val KEY_IS_SUCCESS = "is_success"
        const val KEY_LOG_ID = "log_id"
        const val KEY_MAGIC_TAG = "magic_tag"

        const val KEY_EVENT_PARAMS = "event_params"
        const val KEY_EVENT_HEADER = "event_header"
        const val KEY_EVENT_QUERY = "event_query"

        const val KEY_EVENT_EXTRA_PARAMS = "event_extra_params"
        const val KEY_EVENT_RESPONSE = "event_response"

        // Value Constants
        const val VALUE_SUCCESS = "success"
        /**
         * Written as the text of is_success in place of a JSON boolean.
         */
        const val VALUE_FAIL = "fail"
    }

    //请求类型
    enum class EventType(val value: String) {
        /**
         * The value string, not the enum name, is what getJson writes under event_type.
         */
        DEVICE_REGISTER("设备注册"),

        APP_ALERT_CHECK("设备激活"),

        LAUNCH("启动应用"),

        TERMINATE("关闭应用"),

        EVENT_V3("一般事件"),
    }

    // Properties
    var eventType: EventType? = null
        /**
         * The private setter still lets the nested Builder assign it, so values come only from the
         * Builder.
         */
        private set

    var eventName: String = ""
        private set

    var happenTime: Long = 0
        private set

    var reportTime: String = ""
        private set

    var eventParams: JSONObject? = null
        private set

    var eventHeader: JSONObject? = null
        private set

    var magicTag: String = ""
        private set

    var eventQuery: Map<String, String>? = null
        private set

    var extraParams: JSONObject? = null
        private set

    var isSuccess: Boolean = false
        private set

    var logId: String = ""
        private set

    var eventResponse: JSONObject? = null
        private set

    // Convenience getter
    fun getEventTypeName(): String = eventType?.value ?: ""

    /**
     * A happenTime never set stays 0 and is still passed through formatTime.
     */
    fun getFormattedHappenTime(): String {
        return JsonUtils.formatTime(happenTime)
    }

    /**
     * If a put throws JSONException, the keys written before it stay and the partly filled object
     * is still returned.
     */
    private fun getJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put(KEY_EVENT_NAME, eventName)
            json.put(KEY_EVENT_TYPE, getEventTypeName())
            json.put(KEY_HAPPEN_TIME, JsonUtils.formatTime(happenTime))
            json.put(KEY_REPORT_TIME, reportTime)
            json.put(KEY_IS_SUCCESS, if (isSuccess) VALUE_SUCCESS else VALUE_FAIL)
            json.put(KEY_LOG_ID, logId)
            json.put(KEY_MAGIC_TAG, magicTag)
            // Null JSON fields become empty objects, because JSONObject.put with a null value
            // removes the key, and they would then be missing from the output.
            json.put(KEY_EVENT_PARAMS, eventParams ?: JsonConstants.emptyJson())
            json.put(KEY_EVENT_HEADER, eventHeader ?: JsonConstants.emptyJson())
            // eventQuery goes through even when null, so mapToJson decides what null produces.
            json.put(KEY_EVENT_QUERY, JsonUtils.mapToJson(eventQuery))
            json.put(KEY_EVENT_EXTRA_PARAMS, extraParams ?: JsonConstants.emptyJson())
            json.put(KEY_EVENT_RESPONSE, eventResponse ?: JsonConstants.emptyJson())
        } catch (e: JSONException) {
            // Ignore exception
        }
        return json
    }

    override fun toString(): String {
        return JsonUtils.format(eventName, getJson())
    }

    /**
     * The type is fixed at construction and no with-method changes it; passing null leaves
     * event_type as an empty string.
     */
    class Builder(eventType: EventType?) {

        /**
         * Every call on this Builder changes this one event, and build returns it without copying.
         */
        private val event = ReportEvent()

        init {
            event.eventType = eventType
        }

        fun withEventName(eventName: String): Builder {
            event.eventName = eventName
            return this
        }

        fun withHappenTime(happenTime: Long): Builder {
            event.happenTime = happenTime
            return this
        }

        fun withReportTime(reportTime: String): Builder {
            event.reportTime = reportTime
            return this
        }

        fun withEventParams(eventParams: JSONObject?): Builder {
            event.eventParams = eventParams
            return this
        }

        fun withEventHeader(eventHeader: JSONObject?): Builder {
            event.eventHeader = eventHeader
            return this
        }

        fun withMagicTag(magicTag: String): Builder {
            event.magicTag = magicTag
            return this
        }

        fun query(eventQuery: Map<String, String>?): Builder {
            event.eventQuery = eventQuery
            return this
        }

        fun withExtraParams(extraParams: JSONObject?): Builder {
            event.extraParams = extraParams
            return this
        }

        fun withSuccess(success: Boolean): Builder {
            event.isSuccess = success
            return this
        }

        fun withLogId(logId: String): Builder {
            event.logId = logId
            return this
        }

        fun withEventResponse(eventResponse: JSONObject?): Builder {
            event.eventResponse = eventResponse
            return this
        }

        /**
         * Nothing is checked here, so unset fields keep their defaults, such as an empty name and
         * a happenTime of 0.
         */
        fun build(): ReportEvent {
            return event
        }
    }
}
