/*
 * Tests of function-call recording. A dynamic proxy stands in for the cloud-game service and is
 * registered with ServiceManager. ProxyServiceManager's wrapper around it forwards each call to
 * the proxy and records it as a FunctionBean in FunctionInfoReporter. The proxy logs every call
 * into calls. MethodInvokeReporter.reportInvoke is also called directly to check how error codes
 * and pay hints decide the status, solution and component key.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FunctionTest {
    /**
     * Each entry is the method name followed by its last argument when that is a String, for
     * example "onLifecycle onPrepare".
     */
    private val calls = mutableListOf<String>()

    private fun wrapped(): ICloudGameService {
        TestHost.start()
        // The proxy's rules: pay throws IllegalStateException, String-returning methods give
        // "extra", and everything else returns null.
        val real = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICloudGameService::class.java)) { _, method, args ->
            calls += listOfNotNull(method.name, args?.lastOrNull() as? String).joinToString(" ")
            if (method.name == "pay") throw IllegalStateException("no order")
            if (method.returnType == String::class.java) "extra" else null
        } as ICloudGameService
        ServiceManager.registerService(ICloudGameService::class.java, real)
        // The test works through the wrapper rather than the proxy, so every call goes through the
        // recording path.
        return ProxyServiceManager.getService(ICloudGameService::class.java) as ICloudGameService
    }

    private fun recorded(service: String, method: String, code: Int = 0): FunctionBean {
        // A code of 0 matches any error code.
        val match = { it: FunctionBean -> it.service == service && it.method == method && (code == 0 || it.errorCode == code) }
        TestHost.await("$service.$method recorded") { FunctionInfoReporter.functions.getValue().orEmpty().any(match) }
        // The most recent match is taken, because records left by earlier tests stay in the shared
        // list.
        return FunctionInfoReporter.functions.getValue()!!.last(match)
    }

    @Test
    fun wrappedCallReachesServiceAndIsRecorded() {
        assertEquals("extra", wrapped().cpExtra)
        // Exactly one call reached the proxy, so the wrapper forwarded it once.
        assertEquals(listOf("getCpExtra"), calls)
        val bean = recorded("ICloudGameService", "getCpExtra")
        assertEquals(FunctionBean.InvokeStatus.STATUS_INVOKE_SUCCESS, bean.status)
        assertEquals("cloudgame", bean.compKey)
    }

    @Test
    fun lifecycleStageReachesServiceByItsLabel() {
        wrapped()
        // The stage reaches the service as its label string, which is why the logged entry reads
        // "onLifecycle onPrepare".
        CloudGameLifecycleListener.handleLifecycle(ProxyServiceManager.LifecycleStage.ON_PREPARE)
        assertEquals(listOf("onLifecycle onPrepare"), calls)
    }

    @Test
    fun failingCallIsRecordedAsErrorWithSolution() {
        val service = wrapped()
        // The proxy's exception may surface as-is or wrapped in InvocationTargetException; both
        // are ignored because only the record is checked.
        try {
            service.pay(CloudGamePayInfo(), object : CloudGamePayCallback {})
        } catch (e: IllegalStateException) {
        } catch (e: InvocationTargetException) {
        }
        // A failing wrapped call is expected to be recorded with error code -1.
        val bean = recorded("ICloudGameService", "pay", -1)
        assertEquals(FunctionBean.InvokeStatus.STATUS_INVOKE_FAIL, bean.status)
        assertTrue(bean.solution.contains("ICloudGameService.pay"))
        // methodName holds the display name recorded for the method, separate from the raw name
        // "pay".
        assertEquals("云游戏支付", bean.methodName)
    }

    @Test
    fun payHintsJoinTheSolutionAndShareCodeCountsAsSuccess() {
        TestHost.start()
        val extra = JSONObject().put("pay_path_method", "old_path").put("amount_in_cent", 1005)
        // Code 7 is a failure, and the two hints in the extra info join the solution, giving the
        // three lines checked below.
        MethodInvokeReporter.reportInvoke("ICloudGameService.pay", 7, "ok", extra)
        val pay = recorded("ICloudGameService", "pay", 7)
        assertEquals(FunctionBean.InvokeStatus.STATUS_INVOKE_FAIL, pay.status)
        assertEquals(3, pay.solution.lines().size)
        // For the share service, 20000 counts as success.
        MethodInvokeReporter.reportInvoke("IShareService.share", 20000, "done")
        assertEquals(FunctionBean.InvokeStatus.STATUS_INVOKE_SUCCESS, recorded("IShareService", "share").status)
        // A service the registry doesn't know is recorded under the component key "invalid".
        MethodInvokeReporter.reportInvoke("INoService.call", 5, "x")
        assertEquals("invalid", recorded("INoService", "call").compKey)
        // With no code given, the old pay path alone is expected to lower the record to a warning.
        MethodInvokeReporter.reportInvoke("IUnionService.pay", extraInfo = JSONObject().put("pay_path_method", "old_path"))
        assertEquals(FunctionBean.InvokeStatus.STATUS_INVOKE_WARN, recorded("IUnionService", "pay").status)
    }
}
