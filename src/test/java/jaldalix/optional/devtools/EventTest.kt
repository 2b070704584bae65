/*
 * Tests of the event bus and the event tab. Values posted under a name reach its subscribers in
 * order, and a subscriber that joins later is handed only the last one. Business events given to
 * DevEventReporter are listed, passed to subscribers of their name, narrowed by the tab's keyword
 * box and shared through a chooser. Sharing an empty list only raises the failure toast.
 */
package jaldalix.optional.devtools

import android.content.Intent
import android.widget.EditText
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventTest {
    /**
     * A minimal EVENT_V3 report stamped with the current time and marked successful; only the name
     * differs between events.
     */
    private fun event(name: String) = ReportEvent.Builder(ReportEvent.EventType.EVENT_V3)
        .withEventName(name).withHappenTime(System.currentTimeMillis()).withSuccess(true).build()

    @Test
    fun postedEventReachesSubscribersAndLateOnesGetTheLast() {
        TestHost.start()
        val seen = mutableListOf<Any>()
        DevTools.subscribeCallback("test_event") { seen += it }
        DevTools.postEvent("test_event", "first")
        DevTools.postEvent("test_event", "second")
        TestHost.await("delivery") { seen == listOf<Any>("first", "second") }
        var late: Any? = null
        DevTools.subscribeCallback("test_event") { late = it }
        // The late subscriber gets "second" and not "first", so the bus replays only the latest
        // value for a name.
        TestHost.await("replay") { late == "second" }
    }

    @Test
    fun businessEventIsListedAndPassedOnAndTabFiltersAndSharesIt() {
        val app = TestHost.start()
        var passed: Any? = null
        val login = event(EventNames.BusinessEventNames.LOGIN_RESULT)
        DevTools.subscribeCallback(EventNames.BusinessEventNames.LOGIN_RESULT) { passed = it }
        DevEventReporter.addEvent(login)
        // The plain event is the control case: the filter must drop it and the share must leave it
        // out.
        DevEventReporter.addEvent(event("plain_event"))
        TestHost.await("listed") { DevEventReporter.shownInfos.getValue().orEmpty().contains(login) }
        TestHost.await("passed on") { passed === login }
        val tab = TestHost.show(EventFragment.newInstance(null))
        val controls = TestHost.controls(tab)
        (controls.getChildAt(0) as EditText).setText("LOGIN")
        TestHost.await("filtered") { TestHost.rows(tab).let { it.contains(login.toString()) && it.none { row -> row.toString().contains("plain_event") } } }
        // The last control is the share button, which shares only the rows the keyword left.
        controls.getChildAt(controls.childCount - 1).performClick()
        // The started activity is the chooser, and the message actually sent is wrapped in its
        // EXTRA_INTENT extra.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(login.eventName))
        assertFalse(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("plain_event"))
        // Clear the shared keyword so later tests see every event.
        DevEventReporter.keyword = ""
    }

    @Test
    fun sharingEventsOpensShareSheetAndEmptyListFails() {
        val app = TestHost.start()
        DevEventReporter.share(listOf(event("shared_event")))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("shared_event"))
        // With nothing to share, the expected result is the failure string that DynamicR looks up
        // by name.
        DevEventReporter.share(emptyList())
        TestHost.await("toast") {
            ShadowToast.getTextOfLatestToast() == app.getString(DynamicR.getResId("osdk_string_devtools_share_event_fail", "string"))
        }
    }
}
