/*
 * The host's part, for trying the module: it registers the host stand-ins with ServiceManager,
 * starts the local report server, creates DevToolsService and calls it as the SDK does (running
 * the init interceptors before init), sends one
 * request through the host's network service, hands the game the cloud game service through
 * ProxyServiceManager and makes two calls on it, opens the drawer through DevToolsLauncher and
 * prints what each tab shows. Run with the README's start command.
 */
package example

import android.app.Activity
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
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
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService
import com.bytedance.ttgame.tob.optional.devtools.impl.DevToolsService
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.DrawerActivity
import jaldalix.optional.devtools.DevToolsLauncher
import jaldalix.optional.devtools.ProxyServiceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun start() {
        ReportServer.start()
        val app = RuntimeEnvironment.getApplication()
        val network = RetrofitService()
        ServiceManager.registerService(
            ICoreDataService::class.java,
            CoreDataService(CommonConfig("10001", "sensorPortrait"), Pair("1.0.0", 100), mapOf("aid" to "10001"))
        )
        val pluginContext = PluginContext()
        ServiceManager.registerService(IPluginContext::class.java, pluginContext)
        ServiceManager.registerService(IRetrofitService::class.java, network)
        ServiceManager.registerService(IAppLogService::class.java, AppLogService())
        // The cloud game component's service; its sendMessage fails, as outside a cloud session.
        val cloudGame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICloudGameService::class.java)) { _, method, _ ->
            if (method.name == "sendMessage") throw IllegalStateException("not running in cloud")
            null
        } as ICloudGameService
        ServiceManager.registerService(ICloudGameService::class.java, cloudGame)

        val service = DevToolsService()
        service.onCreate(app)
        service.onApplicationCreate(app)
        service.onPrepare(app)
        // The host runs its init interceptors with the game's activity, then inits.
        pluginContext.runInterceptors(Robolectric.buildActivity(Activity::class.java).setup().get()) { _, _ -> }
        service.onInit(app)
        Thread.sleep(500)

        network.execute(Request("POST", "https://host.example/gsdk/login?aid=10001", listOf(Header("Content-Type", "application/json")), "{\"token\":\"t\"}")) {
            SsResponse(200, listOf(Header("x-tt-logid", "20261225")), "{\"code\":1001,\"message\":\"token expired\"}")
        }
        Thread.sleep(500)

        // While the dev tools are present, the SDK hands the game the wrapped service.
        val game = (ProxyServiceManager.getService(ICloudGameService::class.java)
            ?: ServiceManager.getService(ICloudGameService::class.java)) as ICloudGameService
        game.login(object : CloudGameLoginCallback {})
        try {
            game.sendMessage(GameCustomMessage(), null)
        } catch (e: IllegalStateException) {
        }
        Thread.sleep(500)

        DevToolsLauncher.open(app)
        val controller = Robolectric.buildActivity(DrawerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val drawer = controller.get()
        DevToolsLauncher.getTabs().forEachIndexed { index, tab ->
            drawer.selectTab(index)
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + tab.tabNav.textString)
            printRows(tab.tabFragment.fragment.view)
        }
        controller.destroy()
        ReportServer.stop()
    }

    private fun printRows(view: View?) {
        when (view) {
            is ListView -> for (i in 0 until view.count) println(view.adapter.getItem(i))
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) printRows(view.getChildAt(i))
        }
    }
}
