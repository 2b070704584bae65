/*
 * Stand-in for the host SDK's service registry: one instance per service interface.
 */
package com.bytedance.ttgame.tob.framework.service.common

import java.util.concurrent.ConcurrentHashMap

object ServiceManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> registerService(service: Class<T>, instance: T) {
        services[service] = instance
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(service: Class<T>): T = services[service] as T
}
