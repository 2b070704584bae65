/*
 * The listeners ProxyServiceManager registers per component. Only the cloud game API takes the
 * lifecycle stages; it gets them through its wrapper when a cloud game service is registered.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper.WrapperICloudGameService

internal object CloudGameLifecycleListener : LifecycleListener {
    override fun handleLifecycle(type: ProxyServiceManager.LifecycleStage) {
        if (ServiceManager.getService(ICloudGameService::class.java) as ICloudGameService? == null) return
        WrapperICloudGameService.onLifecycle(DevTools.context, type.label)
    }
}

internal open class NoStageListener : LifecycleListener {
    override fun handleLifecycle(type: ProxyServiceManager.LifecycleStage) = Unit
}

internal object CommonSdkLifecycleListener : NoStageListener()
internal object UnionLifecycleListener : NoStageListener()
internal object CpsLifecycleListener : NoStageListener()
internal object ShareLifecycleListener : NoStageListener()
internal object LiveSdkLifecycleListener : NoStageListener()
internal object TeamPlayLifecycleListener : NoStageListener()
internal object ScreenRecordLifecycleListener : NoStageListener()
internal object AwemeLifecycleListener : NoStageListener()
internal object GameRoleLifecycleListener : NoStageListener()
