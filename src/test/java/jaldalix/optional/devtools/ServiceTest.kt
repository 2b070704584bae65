/*
 * Tests of DevToolsService's stages as TestHost runs them. onCreate fills three info groups and
 * starts tracking the top activity. onPrepare installs an interceptor that answers success, and
 * onInit posts the init event. appLogEncryptEnable follows the stored config once it has been
 * read. A custom error reaches the error list only through the created service.
 */
package jaldalix.optional.devtools

import android.app.Activity
import com.bytedance.ttgame.tob.optional.devtools.api.CustomErrorInfo
import com.bytedance.ttgame.tob.optional.devtools.impl.DevToolsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Test
    fun onCreateStartsCollectorsAndTracksTopActivity() {
        TestHost.start()
        // TestHost.start has already waited for these three groups to be filled.
        assertEquals(3, SettingsRepository.getGroups().size)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The newly created activity becomes the top activity through the lifecycle callbacks
        // registered at start.
        assertSame(activity, DevTools.getTopActivity())
    }

    @Test
    fun onPrepareInstallsInitInterceptorAndOnInitPostsSuccess() {
        TestHost.start()
        var answer: kotlin.Pair<Boolean, String>? = null
        // Runs the interceptors installed at onPrepare; the last one is expected to answer (true,
        // "success").
        TestHost.plugin.runInterceptors(Robolectric.buildActivity(Activity::class.java).get()) { ok, msg -> answer = ok to msg }
        assertEquals(true to "success", answer)
        // The low four status bits are all set once every stage has run.
        assertTrue(AppLifecycleStatus.getStatus() and 0x0F == 0x0F)
        var initSeen = false
        // Subscribing after the init event was posted still works, because the bus replays the
        // last value.
        DevTools.subscribeCallback(EventNames.ON_INIT_SUCCESS) { initSeen = true }
        TestHost.await("init event") { initSeen }
    }

    @Test
    fun appLogEncryptFollowsStoredConfigOnceCreated() {
        val app = TestHost.start()
        // A new, never-created service reports encryption as on.
        assertTrue(DevToolsService().appLogEncryptEnable())
        app.getSharedPreferences(SpStorage.SP_NAME, 0).edit().putBoolean("sp_key_app_log_encrypt_enable", false).commit()
        AppLogEncryptConfig.init(app)
        // After the config rereads the store, the created service follows the stored false.
        assertFalse(TestHost.service.appLogEncryptEnable())
        AppLogEncryptConfig.init(null)
    }

    @Test
    fun customErrorReachesErrorTabOnlyAfterCreate() {
        TestHost.start()
        // Code 43 goes to an uncreated instance and must never reach the list; code 42 goes to the
        // created one.
        DevToolsService().postCustomError(CustomErrorInfo(43, "dropped"))
        TestHost.service.postCustomError(CustomErrorInfo(42, "boom", "fix it", IllegalStateException("x")))
        TestHost.await("custom error") { ErrorLogger.errors.getValue().orEmpty().any { it.code == 42 } }
        assertFalse(ErrorLogger.errors.getValue().orEmpty().any { it.code == 43 })
    }
}
