/*
 * Hooks the dev-tools network log into the host's Retrofit service. init registers
 * InterceptorFactory, which always supplies the single NetworkInterceptor object, and then clears
 * the Retrofit cache. report moves each exchange onto a background executor. There ReportTask
 * builds a NetworkInfo, attaches a suggested solution when the request failed, and appends the
 * entry to NetworkInfoList.
 */
package jaldalix.optional.devtools

import android.content.Context
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

object NetworkReporter : DevToolsInitializer {

    /**
     * The service lookup is null-safe; when no IRetrofitService is registered, init does nothing.
     */
    override fun init(context: Context?) {
        val service = ServiceManager.getService(IRetrofitService::class.java) as IRetrofitService?
        service?.addInterceptor(InterceptorFactory)
        service?.clearRetrofitCache()
    }

    class ReportTask constructor(private val request: Request?,
                                 private val response: SsResponse<*>?,
                                 private val throwable: Throwable?,
                                 private val beginTime: Long,
                                 private val endTime: Long) : Runnable {

        override fun run() {
            // happenTime is beginTime, and spendTime is the difference, e.g. begin 1000 and end
            // 1350 give 350.
            val networkInfo = NetworkInfo.NetworkInfoBuilder(request, response, throwable)
                .setTiming(beginTime, endTime - beginTime)
                .build()
            // ErrorSolutions is consulted only for FAIL entries; successful ones keep an empty
            // solution.
            if (networkInfo.isSuccess == false) {
                networkInfo.setSolution(ErrorSolutions.solutionFor(
                    networkInfo.path, networkInfo.responseCode, networkInfo.responseMessage))
            }
            NetworkInfoList.addInfo(networkInfo)
        }

    }

    object InterceptorFactory : IFactory<Interceptor> {

        override fun create(): Interceptor {
            return createInterceptor()
        }

        fun createInterceptor(): Interceptor {
            return NetworkInterceptor
        }
    }

    fun report(request: Request?,
               response: SsResponse<*>?,
               throwable: Throwable?,
               beginTime: Long,
               endTime: Long) {
        // The NetworkInfo is built and added to the list on the executor's thread, not on the
        // caller's.
        AppExecutors.backgroundExecutor().execute(ReportTask(request, response, throwable, beginTime, endTime))
    }
}
