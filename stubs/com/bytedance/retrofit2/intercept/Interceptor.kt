/*
 * Stand-in for the network library's interceptor: a chain passes the request on to the next
 * interceptor, and the last one to the call, and returns the response.
 */
package com.bytedance.retrofit2.intercept

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request

interface Interceptor {
    fun intercept(chain: Chain?): SsResponse<*>?

    interface Chain {
        fun request(): Request?

        fun proceed(request: Request?): SsResponse<*>?

    }
}
