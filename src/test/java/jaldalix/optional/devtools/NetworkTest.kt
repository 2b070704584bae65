/*
 * Tests of network recording. Requests sent through the host RetrofitService are recorded in
 * NetworkInfoList and listed on the network tab once the status filter lets them through. A failed
 * request opens NetworkErrorActivity, whose copy, share and report buttons are exercised. A Cronet
 * failure is recorded with its status and still rethrown. The success rule and the filter that
 * keeps out the module's own reports are checked on directly built records.
 */
package jaldalix.optional.devtools

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.network.NetworkErrorActivity
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.menu.OsdkDevDropMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * A JSON content type on the request, so its body is read as JSON.
     */
    private val json = listOf(Header("Content-Type", "application/json"))

    /**
     * Posts a JSON body with query aid=1. The responder answers with the given code and body plus
     * an x-tt-logid of "log" followed by the path. The helper then waits for the record and
     * returns the newest one for that path.
     */
    private fun send(path: String, code: Int, body: String): NetworkInfo {
        TestHost.network.execute(Request("POST", "https://api.example$path?aid=1", json, "{\"a\":1}")) {
            SsResponse(code, listOf(Header("x-tt-logid", "log$path")), body)
        }
        TestHost.await("record of $path") { NetworkInfoList.getAllInfos().any { it.path == path } }
        return NetworkInfoList.getAllInfos().last { it.path == path }
    }

    /**
     * Builds a record directly, without a network call. When a throwable is given the response is
     * null, as in a call that failed.
     */
    private fun info(code: Int, body: String, throwable: Throwable? = null) =
        NetworkInfo.NetworkInfoBuilder(Request("GET", "https://api.example/x", json),
            if (throwable == null) SsResponse(code, emptyList(), body) else null, throwable).build()

    @Test
    fun requestThroughHostNetworkIsRecordedAndListed() {
        TestHost.start()
        val info = send("/gsdk/ok", 200, "{\"code\":0,\"message\":\"ok\"}")
        assertTrue(info.isSuccess)
        assertEquals(200, info.httpCode)
        assertEquals(0, info.responseCode)
        assertEquals("log/gsdk/ok", info.logId)
        assertEquals("1", info.requestQuery!!.getString("aid"))
        val tab = TestHost.show(NetworkFragment.newInstance(null))
        // The tab's filter starts at FAIL, so the successful record stays hidden until ALL is
        // chosen.
        assertFalse(TestHost.rows(tab).contains(info.toString()))
        (TestHost.controls(tab).getChildAt(1) as OsdkDevDropMenu).setSelectItem(NetworkInfo.RequestStatus.ALL.value)
        TestHost.await("listed") { TestHost.rows(tab).contains(info.toString()) }
        // Put the shared filter back to FAIL for later tests.
        NetworkInfoList.result = NetworkInfo.RequestStatus.FAIL.value
    }

    @Test
    fun failedRequestOpensErrorDialogWhoseButtonsWork() {
        val app = TestHost.start()
        // The HTTP status is 200, but the body's code 1001 makes the request a failure.
        val info = send("/gsdk/fail", 200, "{\"code\":1001,\"message\":\"token expired\"}")
        assertFalse(info.isSuccess)
        var intent: Intent? = null
        TestHost.await("error dialog") {
            // Drains the started activities until the error dialog's intent appears; a match found
            // in an earlier round is kept.
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == NetworkErrorActivity::class.java.name } ?: intent
            intent != null
        }
        val controller = Robolectric.buildActivity(NetworkErrorActivity::class.java, intent).setup()
        val dialog = controller.get()
        fun view(name: String) = dialog.findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_$name", "id"))
        assertEquals("接口名称：/gsdk/fail", view("path").text.toString())
        assertEquals("code：1001", view("response_code").text.toString())
        assertEquals("logId：log/gsdk/fail", view("log_id").text.toString())
        // The error is also logged under this event name through the host's core data service.
        assertTrue(TestHost.core.sentLogs.any { it.first == "osdk_devtools_network_error" })
        view("copy").performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("path: /gsdk/fail"))
        view("share").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        TestHost.allowReport()
        view("report").performClick()
        // The report writes the response code into error_code with this label in front of it.
        assertEquals("错误码: 1001", TestHost.awaitPost("reportApiError").body.getString("error_code"))
        // Recreated after its entry was freed, the dialog closes instead of crashing.
        assertTrue(controller.recreate().get().isFinishing)
    }

    @Test
    fun cronetFailureIsRecordedWithItsStatusAndThrownOn() {
        TestHost.start()
        try {
            // The Cronet exception's 502 becomes httpCode and its message becomes responseMessage.
            // The exception is rethrown, so fail() is never reached.
            TestHost.network.execute(Request("GET", "https://api.example/gsdk/down")) { throw CronetIOException("down", 502) }
            fail()
        } catch (e: CronetIOException) {
        }
        TestHost.await("cronet record") { NetworkInfoList.getAllInfos().any { it.path == "/gsdk/down" } }
        val info = NetworkInfoList.getAllInfos().last { it.path == "/gsdk/down" }
        assertEquals(502, info.httpCode)
        assertEquals("down", info.responseMessage)
        assertFalse(info.isSuccess)
    }

    @Test
    fun statusRuleTellsErrorFromSuccess() {
        TestHost.start()
        // The cases: 204 passes while 304 fails; a body that isn't JSON fails; and a throwable
        // fails even with a good body.
        assertTrue(info(204, "{\"code\":0}").isSuccess)
        assertFalse(info(304, "{\"code\":0}").isSuccess)
        assertFalse(info(200, "plain text").isSuccess)
        assertFalse(info(200, "{\"code\":0}", RuntimeException("x")).isSuccess)
        val ownReport = Request("POST", "http://127.0.0.1/cloud_utools/invoke/reportCrash")
        // The filter rejects the module's own report calls to the local server, so they never show
        // on the tab.
        assertFalse(NetworkRules.Holder.rules.filter.accept(NetworkInfo.NetworkInfoBuilder(ownReport, null, null).build()))
    }
}
