/*
 * Starts the optional dev-tools module once and passes host lifecycle stages on to it. The first
 * onCreate call initializes the dev-tools parts, tracks activities, and subscribes callbacks under
 * the event names that onApplicationCreate and onPrepare later post. Each lifecycle method records
 * its stage in AppLifecycleStatus and posts a matching event. onPrepare also installs
 * SuccessInitInterceptor. appLogEncryptEnable and postCustomError check hasCreated first, so
 * before onCreate they return a default or do nothing.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl

import android.app.Application
import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.devtools.api.CustomErrorInfo
import com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService

import jaldalix.optional.devtools.AppLifecycleStatus
import jaldalix.optional.devtools.AppLogEncryptConfig
import jaldalix.optional.devtools.CreateInitializer
import jaldalix.optional.devtools.DebugSettings
import jaldalix.optional.devtools.DevTools
import jaldalix.optional.devtools.DevToolsComponent
import jaldalix.optional.devtools.PostCreateTask
import jaldalix.optional.devtools.TopActivityHolder

import java.util.concurrent.atomic.AtomicBoolean

class DevToolsService : AbsOptionalService(), IDevToolsService {

    /**
     * Set by the first onCreate; the other methods read it to tell whether dev-tools has been
     * initialized.
     */
    private val hasCreated = AtomicBoolean(false)

    companion object {
        const val TAG = "DevToolsService"
    }

    override fun onCreate(context: Context?) {
        // compareAndSet lets only the first caller through, even if onCreate is reached twice or
        // from two threads at once.
        if (!hasCreated.compareAndSet(false, true)) {
            return
        }
        DevTools.init(context)

        AppLogEncryptConfig.init(context)

        CreateInitializer.init()

        DevToolsComponent.onCreate()

        // A null context skips registration; the application context is cast to Application, so it
        // must be one.
        context?.applicationContext?.let {
            (it as Application).registerActivityLifecycleCallbacks(TopActivityHolder)
        }

        // Subscribed under the same names that onApplicationCreate and onPrepare post, so those
        // stages reach these handlers.
        DevTools.subscribeCallback("osdk_on_application_create", ApplicationCreateCallback(context))
        DevTools.subscribeCallback("osdk_on_prepare_success", PrepareSuccessCallback)

        PostCreateTask.run()
    }
    override fun appLogEncryptEnable(): Boolean {
        if (!hasCreated.get()) {
            // not created yet: keep encryption enabled by default
            return true
        }
        return AppLogEncryptConfig.getAppLogEncryptEnableValue()
    }

    /**
     * An error posted before onCreate is dropped, not queued.
     */
    override fun postCustomError(customError: CustomErrorInfo) {
        if (hasCreated.get()) {
            DevTools.postEvent("osdk_custom_error_to_devtools", customError)
        }
    }

    fun onApplicationCreate(context: Context) {
        AppLifecycleStatus.onApplicationCreate()
        DevTools.postEvent("osdk_on_application_create", null)
    }

    fun onPrepare(context: Context) {
        AppLifecycleStatus.onPrepare()
        if (hasCreated.get()) {
            DevToolsComponent.onPrepare()
        }

        if (DebugUtils.isAttachDebugger(context)) {
            DebugSettings.debuggerAttached.update(true)
        }
        DevTools.postEvent("osdk_on_prepare_success", null)
        // Each call registers a new interceptor at priority 0.
        ServiceManager.getService<IPluginContext>(IPluginContext::class.java)
                .registerInitInterceptorWithPriority(SuccessInitInterceptor(), 0)
    }

    fun onInit(context: Context) {
        AppLifecycleStatus.onInit()
        DevTools.postEvent("osdk_init_success", null)
    }
}
