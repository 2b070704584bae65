/*
 * Stand-in for the host SDK's resource lookup: resolves a resource name and type to its id in the
 * running application's resources.
 */
package com.bytedance.ttgame.tob.framework.dynamic_r

import android.content.Context

object DynamicR {
    fun getResId(name: String, type: String): Int {
        val app = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context
        return app.resources.getIdentifier(name, type, app.packageName)
    }
}
