/*
 * Stand-in for the host SDK's string helper.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

object StringUtil {
    fun isNullOrEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
