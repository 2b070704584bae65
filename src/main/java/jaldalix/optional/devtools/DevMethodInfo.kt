/*
 * Holds one reported call: time, service, method, error code and message, plus optional JSON
 * extras. Most setters are restricted to this module.
 */
package jaldalix.optional.devtools

import org.json.JSONObject

/**
 * 用于吐出各接口调用信息的数据实体
 */
internal class DevMethodInfo {

    var happenTime: Long = 0
        internal set

    var service: String = ""
        internal set

    var method: String = ""
        internal set

    var errorCode: Int = 0

    var errorMsg: String = ""
        set(value) {
            field = value
        }

    var extraInfo: JSONObject? = null
        internal set
}
