/*
 * Stand-in for the host SDK's debug helper.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context
import android.os.Debug

object DebugUtils {
    fun isAttachDebugger(context: Context?): Boolean = Debug.isDebuggerConnected()
}
