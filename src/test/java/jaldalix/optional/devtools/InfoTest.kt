/*
 * Tests of the info groups shown on the settings tab. App info is read from the context, the
 * device model from Build, and the ids in OtherInfo from the host's core data. The login ids come
 * from an app_log batch posted through the host network.
 */
package jaldalix.optional.devtools

import android.os.Build
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoTest {
    /**
     * The first item in the group's filtered list with this key; it throws if no item has the key.
     */
    private fun item(group: SettingsGroup, key: String) = group.getFilteredList().first { it.key == key }

    @Test
    fun appInfoComesFromTheContext() {
        val app = TestHost.start()
        val name = item(AppInfo, "包名")
        assertEquals(app.packageName, name.getValue())
        assertEquals("成功", name.getStatus())
    }

    @Test
    fun deviceInfoComesFromTheDevice() {
        TestHost.start()
        assertEquals(Build.MODEL, item(DeviceInfo, "设备型号").getValue())
    }

    @Test
    fun otherInfoChecksIdsAndLoginReportedByAppLog() {
        TestHost.start()
        // app_id comes from the CommonConfig given to TestHost.core and is filled in off the main
        // thread, so the test waits for it.
        TestHost.await("ids") { OtherInfo.getFilteredList().any { it.key == "app_id" && it.getValue() == "10001" } }
        assertEquals("成功", item(OtherInfo, "aid").getStatus())
        val batch = """{"header":{"custom":{"unique_id":"u9"}},"event_v3":[{"event":"osdk_login_result",
            "params":{"result":"success","sdk_open_id":"s1","game_user_id":"u1"},"user_unique_id":"u1"}]}"""
        // The batch goes through the host network to an app_log path. The responder answers 200
        // with code 0, so the module reads the header and the login event out of the request body.
        TestHost.network.execute(Request("POST", "https://log.example/service/2/app_log/", body = batch)) {
            SsResponse(200, emptyList<Header>(), "{\"code\":0}")
        }
        TestHost.await("login ids") { item(OtherInfo, "game_user_id").getValue() == "u1" }
        // The header's unique_id u9 differs from the event's user id u1, and the item is expected
        // to show the error status.
        assertEquals("错误", item(OtherInfo, "unique_id").getStatus())
    }
}
