/*
 * Stand-in for the network library's failure with an http status code.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.impl

import java.io.IOException

class CronetIOException(message: String, private val statusCode: Int) : IOException(message) {
    fun getStatusCode(): Int = statusCode
}
