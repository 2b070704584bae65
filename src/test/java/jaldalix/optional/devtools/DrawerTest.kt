/*
 * Robolectric tests of the devtools drawer. The launcher starts DrawerActivity from the test
 * application, the activity is built from that same intent, and each tab is selected in turn until
 * its page fragment has a view. A second test opens the drawer with a page key and checks that the
 * selected tab carries that key, that the settings page is present and that no inner tab is
 * listed. The launcher is reset after each test so its state and tabs don't carry into the next
 * one.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.DrawerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @After
    fun resetLauncher() = DevToolsLauncher.reset()

    @Test
    fun launcherOpensDrawerAndEveryTabShowsItsPage() {
        val app = TestHost.start()
        DevToolsLauncher.open(app)
        // The second open is expected to start nothing more, so exactly one started activity must
        // be queued.
        DevToolsLauncher.open(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DrawerActivity::class.java.name, intent.component?.className)
        assertNull(shadowOf(app).nextStartedActivity)
        // The activity is built from the launcher's own intent, so any extras it set reach the
        // drawer.
        val drawer = Robolectric.buildActivity(DrawerActivity::class.java, intent).setup().get()
        assertEquals(DevToolsLauncher.State.CREATED, DevToolsLauncher.getState())
        DevToolsLauncher.getTabs().forEachIndexed { index, tab ->
            drawer.selectTab(index)
            // A selected page may get its view only after the main looper runs, so this waits
            // instead of asserting at once.
            TestHost.await("tab $index") { tab.tabFragment.fragment.view != null }
            assertTrue(tab.tabFragment.fragment.isAdded)
        }
    }

    @Test
    fun fragmentTagPicksFirstTabAndInnerTabsStayOutside() {
        val app = TestHost.start()
        DevToolsLauncher.open(app, "network")
        val drawer = Robolectric.buildActivity(DrawerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val tabs = DevToolsLauncher.getTabs()
        // The key passed to open decides which tab the drawer selects first.
        assertEquals("network", tabs[drawer.selectedIndex].tabFragment.fragment.getPageKey())
        assertNotNull(tabs.firstOrNull { it.tabFragment.fragment.getPageKey() == "settings" })
        assertTrue(tabs.none { it.isInner() })
    }
}
