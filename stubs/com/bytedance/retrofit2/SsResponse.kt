/*
 * Stand-in for the network library's response: http code, headers and body.
 */
package com.bytedance.retrofit2

import com.bytedance.retrofit2.client.Header

class SsResponse<T>(
    private val code: Int,
    private val headers: List<Header>,
    private val body: T?
) {
    fun code(): Int = code

    fun headers(): List<Header> = headers

    fun body(): T? = body
}
