/*
 * Stand-in for the host SDK's app log service API.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IAppLogService : IService {
    fun flush()
}

/**
 * The host's app log as far as the module uses it: flush counts the flushes asked for.
 */
class AppLogService : IAppLogService {
    @Volatile
    var flushCount = 0
        private set

    override fun flush() {
        flushCount++
    }
}
