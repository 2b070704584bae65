/*
 * Tests of reports sent to the local ReportServer. The feedback form's draft survives a simulated
 * restart, is posted with its rating, and both the form and the store are cleared afterwards. An
 * empty submission is refused with a toast and posts nothing. Crash and API error reports carry
 * their fields, and the server's answer reaches the callback. A second report inside the throttle
 * window is held back. Each sending step first calls TestHost.allowReport, which forgets earlier
 * posts and resets the reporter's last report time.
 */
package jaldalix.optional.devtools

import android.widget.EditText
import android.widget.RatingBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import reportserver.ReportServer

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * Counts posts whose path ends with the given suffix; used to show that a throttled report
     * added none.
     */
    private fun sent(path: String) = ReportServer.posts.count { it.path.endsWith(path) }

    private fun feedbackTab() = TestHost.show(FeedbackFragment.newInstance(null))

    @Test
    fun draftIsKeptAcrossRestartSentFromTheTabAndEmptyOneRefused() {
        TestHost.start()
        val before = ReportServer.posts.size
        // Nothing has been entered yet, so submit must refuse. The callback throws to make any
        // answer to a refused submission visible.
        FeedbackManager.submit(object : FeedbackManager.ResultCallback {
            override fun onResult(code: Int, message: String) = throw AssertionError("refused feedback answered")
        })
        TestHost.await("refusal") { ShadowToast.getTextOfLatestToast() == "反馈信息、对于SDK的评分请您至少选择一项" }
        // An unchanged post count shows the refusal sent nothing to the server.
        assertEquals(before, ReportServer.posts.size)

        // The feedback tab's children are used by position: 0 the message box, 1 the rating bar, 2
        // the send button.
        var tab = feedbackTab()
        (tab.getChildAt(0) as EditText).setText("slow login")
        (tab.getChildAt(1) as RatingBar).rating = 4f
        // A restart loses the held draft; the start restores it from the store.
        FeedbackHolder.saveFeedback("", 0)
        FeedbackStore.init(DevTools.context)
        // A fresh tab reads the draft that the store restored, not the emptied holder.
        tab = feedbackTab()
        assertEquals("slow login", (tab.getChildAt(0) as EditText).text.toString())
        assertEquals(4f, (tab.getChildAt(1) as RatingBar).rating)
        TestHost.allowReport()
        tab.getChildAt(2).performClick()
        val post = TestHost.awaitPost("reportDevToolsInfo")
        assertEquals("feedback", post.body.getString("info_type"))
        // show_content is itself a JSON string, so the rating is parsed out of it a second time.
        assertEquals(4, JSONObject(post.body.getString("show_content")).getInt("rating"))
        TestHost.await("form cleared") { (tab.getChildAt(0) as EditText).text.isEmpty() }
        assertEquals(0f, (tab.getChildAt(1) as RatingBar).rating)
        // The stored draft is emptied too, so a later restart starts with a blank form.
        assertEquals("", FeedbackStore.message)
    }

    @Test
    fun crashAndApiErrorReportsCarryTheirFieldsAndAnswerReachesCallback() {
        TestHost.start()
        TestHost.allowReport()
        // The entry's message and exception are expected in the report as error_msg and
        // stack_trace.
        ErrorLogger.report(ErrorLogger.Entry(0, 9, "crashed", "restart", IllegalStateException("bad state")))
        val crash = TestHost.awaitPost("reportCrash").body
        assertEquals("crashed", crash.getString("error_msg"))
        assertTrue(crash.getString("stack_trace").contains("bad state"))
        // pkg_name is the devtools module's package, not the test application's.
        assertEquals("com.bytedance.ttgame.tob.optional.devtools", crash.getString("pkg_name"))

        TestHost.allowReport()
        var answer: JSONObject? = null
        // Sent straight to the API error URL. The local server's answer is expected to carry the
        // request path, which is what the final assertion checks.
        DevToolsReporter.ReportSender.send(DevToolsReporter.DevToolsUrls.API_ERROR_URL, JSONObject().put("error_code", "1"),
            object : DevToolsReporter.ApiCallback {
                override fun onSuccess(responseBody: JSONObject) {
                    answer = responseBody
                }

                override fun onError(throwable: Throwable) = throw AssertionError(throwable)
            })
        TestHost.await("answer") { answer != null }
        assertTrue(answer!!.getString("path").endsWith("reportApiError"))
    }

    @Test
    fun secondReportInsideThrottleWindowIsHeldBack() {
        TestHost.start()
        TestHost.allowReport()
        SettingsManager.report()
        TestHost.awaitPost("reportDevToolsInfo")
        val count = sent("reportDevToolsInfo")
        SettingsManager.report()
        TestHost.await("throttle toast") { ShadowToast.getTextOfLatestToast() == "上报太频繁啦！请稍后重试～" }
        // Gives a held-back report time to arrive if it were sent anyway, before the count is
        // compared.
        Thread.sleep(200)
        assertEquals(count, sent("reportDevToolsInfo"))
    }
}
