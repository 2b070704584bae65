/*
 * Stand-in for the host SDK's network service. RetrofitService keeps the interceptor factories it
 * is given and sends each request through one interceptor of each, in the order added, before the
 * call that the caller passes in answers it.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory
import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IRetrofitService : IService {
    fun addInterceptor(factory: IFactory<Interceptor>)

    fun clearRetrofitCache()
}

class RetrofitService : IRetrofitService {
    private val factories = mutableListOf<IFactory<Interceptor>>()
    private var interceptors: List<Interceptor>? = null

    @Synchronized
    override fun addInterceptor(factory: IFactory<Interceptor>) {
        factories.add(factory)
    }

    @Synchronized
    override fun clearRetrofitCache() {
        interceptors = null
    }

    fun execute(request: Request, call: (Request?) -> SsResponse<*>?): SsResponse<*>? {
        val list = synchronized(this) {
            interceptors ?: factories.map { it.create() }.also { interceptors = it }
        }
        return RealChain(list, 0, request, call).proceed(request)
    }

    private class RealChain(
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: Request?,
        private val call: (Request?) -> SsResponse<*>?
    ) : Interceptor.Chain {
        override fun request(): Request? = request

        override fun proceed(request: Request?): SsResponse<*>? =
            if (index < interceptors.size) {
                interceptors[index].intercept(RealChain(interceptors, index + 1, request, call))
            } else {
                call(request)
            }
    }
}
