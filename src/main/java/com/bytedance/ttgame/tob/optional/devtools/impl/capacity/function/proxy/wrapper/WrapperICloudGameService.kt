/*
 * Implements ICloudGameService by passing every call, unchanged, to whatever implementation
 * ServiceManager returns for that interface at the moment of the call. Nothing is cached: each
 * method looks the service up again, so a service registered or replaced later is picked up by the
 * next call, and this object holds no state of its own. Return values and callbacks pass straight
 * through, so threading, errors and null handling are those of the resolved service.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper

import android.content.Context

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageHandler
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService

object WrapperICloudGameService : ICloudGameService {

    override fun onLifecycle(context: Context?, lifecycle: String?) {

        // A nullable context and lifecycle are passed as given; what a null means is up to the
        // resolved service.
        return ServiceManager.getService(ICloudGameService::class.java).onLifecycle(context, lifecycle)
    }

    override fun login(callback: CloudGameLoginCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).login(callback)
    }

    override fun isLogin(): Boolean {

        // Kotlin property syntax: isLogin here calls the resolved service's isLogin() getter.
        return ServiceManager.getService(ICloudGameService::class.java).isLogin
    }

    override fun getAgeType(): Int {

        // ageType, and the other property reads below such as accessToken and cpExtra, call the
        // matching getters of the resolved service, e.g. getAgeType().
        return ServiceManager.getService(ICloudGameService::class.java).ageType
    }

    override fun getAccessToken(): String {

        return ServiceManager.getService(ICloudGameService::class.java).accessToken
    }

    override fun pay(info: CloudGamePayInfo, callback: CloudGamePayCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).pay(info, callback)
    }

    override fun isRunningCloud(): Boolean {

        return ServiceManager.getService(ICloudGameService::class.java).isRunningCloud
    }

    /**
     * Only passed on; whatever ending the cloud session does is up to the resolved service.
     */
    override fun exitCloud() {

        return ServiceManager.getService(ICloudGameService::class.java).exitCloud()
    }

    override fun getCpExtra(): String {

        return ServiceManager.getService(ICloudGameService::class.java).cpExtra
    }

    override fun getRiskControlInfo(): String {

        return ServiceManager.getService(ICloudGameService::class.java).riskControlInfo
    }

    override fun getCloudGameLaunchScene(): String {

        return ServiceManager.getService(ICloudGameService::class.java).cloudGameLaunchScene
    }

    override fun sendMessage(message: GameCustomMessage?, callback: MessageCallback?) {

        return ServiceManager.getService(ICloudGameService::class.java).sendMessage(message, callback)
    }

    /**
     * registerMessageHandler and unregisterMessageHandler each resolve the service anew, so a
     * handler is removed only if both calls resolve to the same instance.
     */
    override fun registerMessageHandler(handler: MessageHandler?) {

        return ServiceManager.getService(ICloudGameService::class.java).registerMessageHandler(handler)
    }

    override fun unregisterMessageHandler(handler: MessageHandler?) {

        return ServiceManager.getService(ICloudGameService::class.java).unregisterMessageHandler(handler)
    }

    override fun getDeviceInfo(): String {

        return ServiceManager.getService(ICloudGameService::class.java).deviceInfo
    }

    override fun loginByGameAccount(gameLoginInfo: CloudGameLoginInfo, callback: CloudGameLoginCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).loginByGameAccount(gameLoginInfo, callback)
    }

    /**
     * The GPToken login is split into Before and After calls; this object keeps nothing between
     * them, so any state linking the two lives in the resolved service.
     */
    override fun loginByGameAccountGPTokenBefore(callback: CloudGameGetGPTokenCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).loginByGameAccountGPTokenBefore(callback)
    }

    override fun loginByGameAccountGPTokenAfter(gameLoginInfo: CloudGameLoginInfo, callback: CloudGameLoginCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).loginByGameAccountGPTokenAfter(gameLoginInfo, callback)
    }

    override fun logoutByGameAccount(callback: CloudGameLoginCallback) {

        return ServiceManager.getService(ICloudGameService::class.java).logoutByGameAccount(callback)
    }
}
