/*
 * Stand-in for the host SDK's plug-in context. It keeps the init interceptors it is given and runs
 * them in priority order (lowest first) when the host inits.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity
import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IPluginContext : IService {
    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)
}

class PluginContext : IPluginContext {
    private val interceptors = mutableListOf<Pair<Int, InitInterceptor>>()

    @Synchronized
    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {
        interceptors.add(priority to interceptor)
    }

    /**
     * Runs every interceptor in priority order and gives each answer to the callback.
     */
    fun runInterceptors(activity: Activity, callback: (Boolean, String) -> Unit) {
        val ordered = synchronized(this) { interceptors.sortedBy { it.first } }
        ordered.forEach { it.second.intercept(activity, callback) }
    }
}
