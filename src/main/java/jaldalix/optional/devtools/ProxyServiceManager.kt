/*
 * Probes once, on first use of the object, which optional SDK components are present by loading
 * their API classes. For each one found it registers a wrapper service under the component's
 * interface class and adds a listener. Callers fetch wrappers through getService, which yields
 * null for absent components. onCreate and onPrepare send one stage to the registered listeners in
 * registration order. Each stage is sent at most once per process, however often and from however
 * many threads it is called, and the two stages are guarded separately, so the code does not force
 * onCreate before onPrepare.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService
import com.bytedance.ttgame.tob.optional.cps.api.ICpsService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperIAwemeService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperICloudGameService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperICpsService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperIGameRoleService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperIScreenRecordService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperIShareService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperITeamPlayService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperIUnionService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperLiveSdkService
import com.bytedance.ttgame.tob.optional.livesdk.api.LiveSdkService
import com.bytedance.ttgame.tob.optional.screenrecord.api.IScreenRecordService
import com.bytedance.ttgame.tob.optional.share.api.IShareService
import com.bytedance.ttgame.tob.optional.teamplay.api.service.ITeamPlayService
import com.bytedance.ttgame.tob.optional.union.api.IUnionService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registers wrapper services for the optional components found on the classpath
 * and forwards lifecycle events to their listeners.
 */
internal object ProxyServiceManager {
    /**
     * Keyed by the component's API interface class, not by the wrapper class; entries are written
     * only in init, so after first access the map is only read.
     */
    private val serviceMap = ConcurrentHashMap<Class<*>, IService>()
    /**
     * A plain list written only inside init and afterwards only iterated, so listeners are
     * notified in the order of the checks below, starting with the common SDK listener when that
     * host class is present.
     */
    private val lifecycleListeners: MutableList<LifecycleListener> = mutableListOf()
    /**
     * Separate one-shot flags for the two stages; each can flip from false to true once.
     */
    private val hasCreated = AtomicBoolean(false)
    private val prepared = AtomicBoolean(false)

    /**
     * Runs on first use of the object; every probe goes through Class.forName, which also runs the
     * loaded class's static initialization.
     */
    init {
        if (isClassAvailable("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK")) {
            lifecycleListeners.add(CommonSdkLifecycleListener)
        }
        if (isClassAvailable("com.bytedance.ttgame.tob.optional.union.api.IUnionService")) {
            serviceMap[IUnionService::class.java] = WrapperIUnionService
            lifecycleListeners.add(UnionLifecycleListener)
        }

        isClassAvailable("com.bytedance.ttgame.tob.optional.union.api.IDataReporter")
        if (isClassAvailable("com.bytedance.ttgame.tob.optional.cps.api.ICpsService")) {
            serviceMap[ICpsService::class.java] = WrapperICpsService
            lifecycleListeners.add(CpsLifecycleListener)
        }

        isClassAvailable("com.bytedance.ttgame.tob.optional.cps.api.ICpsDataReporter")
        isClassAvailable("com.bytedance.ttgame.tob.optional.anchor.api.IAnchorService")
        if (isClassAvailable("com.bytedance.ttgame.tob.optional.share.api.IShareService")) {
            serviceMap[IShareService::class.java] = WrapperIShareService
            lifecycleListeners.add(ShareLifecycleListener)
        }

        if (isClassAvailable("com.bytedance.ttgame.tob.optional.livesdk.api.LiveSdkService")) {
            serviceMap[LiveSdkService::class.java] = WrapperLiveSdkService
            lifecycleListeners.add(LiveSdkLifecycleListener)
        }

        isClassAvailable("com.bytedance.ttgame.tob.optional.livesdk.api.LiveSdkAudienceService")
        isClassAvailable("com.bytedance.ttgame.tob.optional.livesdk.api.LiveSdkBroadcastService")

        if (isClassAvailable("com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService")) {
            serviceMap[ICloudGameService::class.java] = WrapperICloudGameService
            lifecycleListeners.add(CloudGameLifecycleListener)
        }
        isClassAvailable("com.bytedance.ttgame.tob.optional.teamplay.api.instance.TeamPlayService")

        if (isClassAvailable("com.bytedance.ttgame.tob.optional.teamplay.api.service.ITeamPlayService")) {
            serviceMap[ITeamPlayService::class.java] = WrapperITeamPlayService
            lifecycleListeners.add(TeamPlayLifecycleListener)
        }
        if (isClassAvailable("com.bytedance.ttgame.tob.optional.screenrecord.api.IScreenRecordService")) {
            serviceMap[IScreenRecordService::class.java] =
                WrapperIScreenRecordService
            lifecycleListeners.add(ScreenRecordLifecycleListener)
        }
        isClassAvailable("com.bytedance.ttgame.tob.optional.screenrecord.api.IScreenRecordUiService")

        if (isClassAvailable("com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService")) {
            serviceMap[IAwemeService::class.java] = WrapperIAwemeService
            lifecycleListeners.add(AwemeLifecycleListener)
        }

        if (isClassAvailable("com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService")) {
            serviceMap[IGameRoleService::class.java] = WrapperIGameRoleService
            lifecycleListeners.add(GameRoleLifecycleListener)
        }
    }

    fun onCreate() {
        // compareAndSet lets only the first caller through: calling onCreate twice, or from two
        // threads at once, delivers ON_CREATE to each listener once and the other call returns at
        // once.
        if (!hasCreated.compareAndSet(false, true)) {
            return
        }
        for (listener in lifecycleListeners) {
            listener.handleLifecycle(LifecycleStage.ON_CREATE)
        }
    }

    fun onPrepare() {
        // Same once-only guard as onCreate but on its own flag, so ON_PREPARE is sent even if
        // onCreate was never called.
        if (!prepared.compareAndSet(false, true)) {
            return
        }
        for (listener in lifecycleListeners) {
            listener.handleLifecycle(LifecycleStage.ON_PREPARE)
        }
    }

    /**
     * Look up by interface class, e.g. IShareService::class.java; a wrapper class or an absent
     * component's interface gives null.
     */
    fun getService(service: Class<*>): IService? {
        return serviceMap[service]
    }

    // Checks whether the named class can be loaded at runtime.
    private fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className) != null
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Stage handed to handleLifecycle: ON_CREATE from onCreate, ON_PREPARE from onPrepare.
     */
    internal enum class LifecycleStage(val label: String) {
        ON_CREATE("onCreate"),
        ON_PREPARE("onPrepare")
    }
}
