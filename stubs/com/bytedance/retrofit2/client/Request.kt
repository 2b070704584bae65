/*
 * Stand-in for the network library's request: method, url, headers and body; host and path are
 * read from the url.
 */
package com.bytedance.retrofit2.client

import java.net.URI

class Header(val name: String, val value: String)

class Request(
    val method: String,
    val url: String,
    val headers: List<Header> = emptyList(),
    val body: String? = null
) {
    val host: String
        get() = URI(url).host ?: ""

    val path: String
        get() = URI(url).path ?: ""
}
