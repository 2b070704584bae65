/*
 * Builds a DevMethodInfo, taking the current millisecond time at construction. build returns the
 * same mutable instance every time, so any later with-call also changes objects already returned.
 */
package jaldalix.optional.devtools

import org.json.JSONObject

internal class DevMethodInfoBuilder(service: String, method: String) {

    private val devMethodInfo = DevMethodInfo()

    init {
        devMethodInfo.happenTime = System.currentTimeMillis()
        devMethodInfo.service = service
        devMethodInfo.method = method
    }

    fun withError(errorCode: Int, errorMsg: String): DevMethodInfoBuilder {
        devMethodInfo.errorCode = errorCode
        devMethodInfo.errorMsg = errorMsg
        return this
    }

    fun withExtraInfo(extraInfo: JSONObject?): DevMethodInfoBuilder {
        devMethodInfo.extraInfo = extraInfo
        return this
    }

    fun build(): DevMethodInfo {
        return devMethodInfo
    }
}
