/*
 * Init interceptor that DevToolsService.onPrepare installs so init goes on at once: it first
 * invokes the callback with success, then records the interceptor stage and posts its success
 * event.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl

import android.app.Activity

import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor

import jaldalix.optional.devtools.AppLifecycleStatus
import jaldalix.optional.devtools.DevTools

class SuccessInitInterceptor : InitInterceptor {
    override fun intercept(activity: Activity, callback: Function2<in Boolean, in String, Unit>) {
        callback.invoke(true, "success")
        AppLifecycleStatus.onInitInterceptor()
        DevTools.postEvent("osdk_init_interceptor_success", null)

    }

}
