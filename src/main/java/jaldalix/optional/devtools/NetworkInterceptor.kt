/*
 * The interceptor NetworkReporter hands to the host's network service. Each request goes on
 * through ReportInterceptor, which records the app log's report calls as events, and the exchange
 * (or its failure) is timed and handed to NetworkReporter; a failure is thrown again.
 */
package jaldalix.optional.devtools

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor

object NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        val request = chain?.request()
        val beginTime = System.currentTimeMillis()
        try {
            val response = ReportInterceptor.intercept(chain)
            NetworkReporter.report(request, response, null, beginTime, System.currentTimeMillis())
            return response
        } catch (e: Exception) {
            NetworkReporter.report(request, null, e, beginTime, System.currentTimeMillis())
            throw e
        }
    }
}
