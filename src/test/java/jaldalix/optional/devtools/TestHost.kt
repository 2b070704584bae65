/*
 * Test helper: starts the module once per test JVM as the host example does (host stand-ins,
 * local report server, DevToolsService's stages), points it at each test's application, hands on
 * the LiveData values the last test left, waits for background work, shows a tab's fragment in an
 * activity and lets the next report past the reporter's throttle, forgetting earlier posts.
 */
package jaldalix.optional.devtools

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.arch.core.executor.ArchTaskExecutor
import android.arch.core.executor.TaskExecutor
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.ViewGroup
import android.widget.ListView
import com.bytedance.ttgame.tob.common.host.base.api.applog.AppLogService
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.CoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.PluginContext
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.devtools.impl.DevToolsService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong

object TestHost {
    val core = CoreDataService(CommonConfig("10001", "sensorPortrait"), Pair("1.0.0", 100), mapOf("aid" to "10001"))
    val network = RetrofitService()
    val plugin = PluginContext()
    val service = DevToolsService()
    private var app: Application? = null

    fun start(): Application {
        val current = RuntimeEnvironment.getApplication()
        ArchTaskExecutor.getInstance().setDelegate(MainThread)
        MainThread.runLeft()
        if (app == null) {
            ServiceManager.registerService(ICoreDataService::class.java, core)
            ServiceManager.registerService(IPluginContext::class.java, plugin)
            ServiceManager.registerService(IRetrofitService::class.java, network)
            ServiceManager.registerService(IAppLogService::class.java, AppLogService())
            ReportServer.start()
            service.onCreate(current)
            service.onApplicationCreate(current)
            service.onPrepare(current)
            service.onInit(current)
            await("info collected") {
                SettingsRepository.getGroups().size == 3 && SettingsRepository.getGroups().all { it.getFilteredList().isNotEmpty() } &&
                    AppInfo.getFilteredList().none { it.key == "App 支持架构" && it.getStatus() == "检测中" }
            }
        } else if (app !== current) {
            // A new test has a new application; the running module follows it and forgets the
            // last test's activity.
            DevTools.getTopActivity()?.let { TopActivityHolder.onActivityDestroyed(it) }
            DevTools.init(current)
            current.registerActivityLifecycleCallbacks(TopActivityHolder)
        }
        app = current
        return current
    }

    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun show(fragment: Fragment): ViewGroup {
        Robolectric.buildActivity(Activity::class.java).setup().get().fragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
        return fragment.view as ViewGroup
    }

    /** The controls above a list tab's rows. */
    fun controls(tab: ViewGroup) = (tab.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup

    fun rows(tab: ViewGroup) = (tab.getChildAt(1) as ListView).let { list -> (0 until list.count).map { list.adapter.getItem(it) } }

    fun allowReport() {
        ReportServer.posts.clear()
        val field = DevToolsReporter.ReportSender::class.java.getDeclaredField("lastReportTime")
        field.isAccessible = true
        (field.get(DevToolsReporter.ReportSender) as AtomicLong).set(0)
    }

    fun awaitPost(path: String): ReportServer.Post {
        await("a post to $path") { ReportServer.posts.any { it.path.endsWith(path) } }
        return ReportServer.posts.last { it.path.endsWith(path) }
    }

    /**
     * LiveData's hand-over of posted values to the main thread. Robolectric drops what a test
     * leaves on the main looper, and a LiveData whose posted value was dropped posts no more, so
     * each test first runs what the last one left.
     */
    private object MainThread : TaskExecutor() {
        private val left = ConcurrentLinkedQueue<Runnable>()

        override fun postToMainThread(runnable: Runnable) {
            left += runnable
            Handler(Looper.getMainLooper()).post(::runLeft)
        }

        fun runLeft() {
            while (true) (left.poll() ?: return).run()
        }

        override fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()

        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
    }
}
