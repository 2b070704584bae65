/*
 * Keeps a single process-wide context for developer tools and routes every call to one of two
 * backends. Logging, configuration and host-version lookups go to a core data service that
 * ServiceManager supplies. Event posting and subscription pass straight through to DevEventBus.
 * init should run early: it stores the context and starts the bus thread, and until that thread
 * has its handler, events are delivered on the posting thread.
 */
package jaldalix.optional.devtools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object DevTools {

    private const val SENSOR_PORTRAIT = "sensorPortrait"

    /**
     * The default synchronized lazy runs the ServiceManager lookup once, on the first read of
     * coreService or of any property built on it.
     */
    private val coreServiceLazy = lazy(CoreServiceProvider)
    val coreService: ICoreDataService
        get() = coreServiceLazy.value

    // Falls back to the top activity's application context when init() has not supplied one
    var context: Context? = null
        get() = field ?: getTopActivity()?.applicationContext
        private set

    fun init(context: Context?) {
        // Only the application context is kept, so an Activity passed in is not retained; passing
        // null clears the stored value and the getter falls back to the top activity. Starting the
        // bus again is harmless because DevEventBus.start runs the thread only once.
        this.context = context?.applicationContext
        DevEventBus.start()
    }

    fun getTopActivity(): Activity? = TopActivityHolder.getTopActivity()

    fun getActiveContext(): Context? {
        // The top activity wins over the stored application context whenever one is available.
        return getTopActivity() ?: context
    }

    val config: CommonConfig?
        get() = coreService.config

    val hostVersion: Pair<String, Int>
        get() = coreService.hostVersion

    /**
     * Comparison is exact, so a null config or any other value, even "portrait", gives false.
     */
    val isPortrait: Boolean
        get() = config?.screenOrientation == SENSOR_PORTRAIT

    fun sendLog(event: String, params: JSONObject? = null) {
        coreService.sendLog(event, params)
    }

    fun postEvent(event: String, data: Any?) {
        // Null data becomes an empty string because the bus caches and delivers non-null values
        // only.
        DevEventBus.postEvent(event, data ?: "")
    }

    fun subscribe(event: String, listener: EventListener) {
        DevEventBus.subscribe(event, listener)
    }

    fun unsubscribe(event: String, listener: EventListener) {
        DevEventBus.unsubscribe(event, listener)
    }

    fun subscribeCallback(event: String, listener: (Any) -> Unit) {
        // Each call wraps the lambda in a new adapter, which compares by identity, so subscribing
        // the same lambda twice registers it twice.
        subscribe(event, EventListenerAdapter(listener))
    }

    private class EventListenerAdapter(private val listener: ((Any) -> Unit)) : EventListener {
        override fun onEvent(data: Any) {
            listener(data)
        }
    }

    private object CoreServiceProvider : (() -> ICoreDataService) {
        override fun invoke(): ICoreDataService = loadCoreService()

        private fun loadCoreService(): ICoreDataService {
            return ServiceManager.getService(ICoreDataService::class.java)
        }
    }
}
