/*
 * Implements ICloudGameService by passing every call, unchanged, to whatever implementation
 * ServiceManager returns for that interface at the moment of the call. Nothing is cached: each
 * method looks the service up again, so a service registered or replaced later is picked up by the
 * next call, and this object holds no state of its own. Return values and callbacks pass straight
 * through, so threading, errors and null handling are those of the resolved service. Each call is
 * reported to MethodInvokeReporter for the function tab: as a success when it returns, and with
 * the exception's message when it throws, before the exception goes on.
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
import jaldalix.optional.devtools.MethodInvokeReporter

object WrapperICloudGameService : ICloudGameService {

    private const val CALL_FAILED = -1

    private inline fun <T> record(method: String, call: () -> T): T {
        val result = try {
            call()
        } catch (e: Exception) {
            MethodInvokeReporter.reportInvoke("ICloudGameService.$method", CALL_FAILED, e.toString())
            throw e
        }
        MethodInvokeReporter.reportInvoke("ICloudGameService.$method")
        return result
    }

    override fun onLifecycle(context: Context?, lifecycle: String?) {

        // A nullable context and lifecycle are passed as given; what a null means is up to the
        // resolved service.
        return record("onLifecycle") { ServiceManager.getService(ICloudGameService::class.java).onLifecycle(context, lifecycle) }
    }

    override fun login(callback: CloudGameLoginCallback) {

        return record("login") { ServiceManager.getService(ICloudGameService::class.java).login(callback) }
    }

    override fun isLogin(): Boolean {

        // Kotlin property syntax: isLogin here calls the resolved service's isLogin() getter.
        return record("isLogin") { ServiceManager.getService(ICloudGameService::class.java).isLogin }
    }

    override fun getAgeType(): Int {

        // ageType, and the other property reads below such as accessToken and cpExtra, call the
        // matching getters of the resolved service, e.g. getAgeType().
        return record("getAgeType") { ServiceManager.getService(ICloudGameService::class.java).ageType }
    }

    override fun getAccessToken(): String {

        return record("getAccessToken") { ServiceManager.getService(ICloudGameService::class.java).accessToken }
    }

    override fun pay(info: CloudGamePayInfo, callback: CloudGamePayCallback) {

        return record("pay") { ServiceManager.getService(ICloudGameService::class.java).pay(info, callback) }
    }

    override fun isRunningCloud(): Boolean {

        return record("isRunningCloud") { ServiceManager.getService(ICloudGameService::class.java).isRunningCloud }
    }

    /**
     * Only passed on; whatever ending the cloud session does is up to the resolved service.
     */
    override fun exitCloud() {

        return record("exitCloud") { ServiceManager.getService(ICloudGameService::class.java).exitCloud() }
    }

    override fun getCpExtra(): String {

        return record("getCpExtra") { ServiceManager.getService(ICloudGameService::class.java).cpExtra }
    }

    override fun getRiskControlInfo(): String {

        return record("getRiskControlInfo") { ServiceManager.getService(ICloudGameService::class.java).riskControlInfo }
    }

    override fun getCloudGameLaunchScene(): String {

        return record("getCloudGameLaunchScene") { ServiceManager.getService(ICloudGameService::class.java).cloudGameLaunchScene }
    }

    override fun sendMessage(message: GameCustomMessage?, callback: MessageCallback?) {

        return record("sendMessage") { ServiceManager.getService(ICloudGameService::class.java).sendMessage(message, callback) }
    }

    /**
     * registerMessageHandler and unregisterMessageHandler each resolve the service anew, so a
     * handler is removed only if both calls resolve to the same instance.
     */
    override fun registerMessageHandler(handler: MessageHandler?) {

        return record("registerMessageHandler") { ServiceManager.getService(ICloudGameService::class.java).registerMessageHandler(handler) }
    }

    override fun unregisterMessageHandler(handler: MessageHandler?) {

        return record("unregisterMessageHandler") { ServiceManager.getService(ICloudGameService::class.java).unregisterMessageHandler(handler) }
    }

    override fun getDeviceInfo(): String {

        return record("getDeviceInfo") { ServiceManager.getService(ICloudGameService::class.java).deviceInfo }
    }

    override fun loginByGameAccount(gameLoginInfo: CloudGameLoginInfo, callback: CloudGameLoginCallback) {

        return record("loginByGameAccount") { ServiceManager.getService(ICloudGameService::class.java).loginByGameAccount(gameLoginInfo, callback) }
    }

    /**
     * The GPToken login is split into Before and After calls; this object keeps nothing between
     * them, so any state linking the two lives in the resolved service.
     */
    override fun loginByGameAccountGPTokenBefore(callback: CloudGameGetGPTokenCallback) {

        return record("loginByGameAccountGPTokenBefore") { ServiceManager.getService(ICloudGameService::class.java).loginByGameAccountGPTokenBefore(callback) }
    }

    override fun loginByGameAccountGPTokenAfter(gameLoginInfo: CloudGameLoginInfo, callback: CloudGameLoginCallback) {

        return record("loginByGameAccountGPTokenAfter") { ServiceManager.getService(ICloudGameService::class.java).loginByGameAccountGPTokenAfter(gameLoginInfo, callback) }
    }

    override fun logoutByGameAccount(callback: CloudGameLoginCallback) {

        return record("logoutByGameAccount") { ServiceManager.getService(ICloudGameService::class.java).logoutByGameAccount(callback) }
    }
}
