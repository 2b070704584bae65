/*
 * Watches network calls and records those whose path contains the device register, app alert check
 * or app log path. A successful call is recorded with its response, and a failed one with a null
 * response before the exception is thrown again.
 */
package jaldalix.optional.devtools

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor

object ReportInterceptor : Interceptor {

    const val PATH_DEVICE_REGISTER = "/service/2/device_register"
    const val PATH_APP_ALERT_CHECK = "/service/2/app_alert_check"
    const val PATH_APP_LOG = "/service/2/app_log"

    /**
     * With a null chain, request and response are both null, nothing is recorded and null is
     * returned.
     */
    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        val request = chain?.request()
        return try {
            val response = chain?.proceed(request)
            if (isReportPath(request?.path)) {
                ReportRecorder.record(request, response)
            }
            response
        } catch (e: Exception) {
            // Failed requests are still recorded, without a response
            if (isReportPath(request?.path)) {
                ReportRecorder.record(request, null)
            }
            throw e
        }
    }

    /**
     * Uses substring matching, so a longer path that contains one of the three paths also counts;
     * a null path gives false.
     */
    private fun isReportPath(path: String?): Boolean {
        return path?.run {
            contains(PATH_DEVICE_REGISTER)
                    || contains(PATH_APP_ALERT_CHECK)
                    || contains(PATH_APP_LOG)
        } ?: false
    }
}
