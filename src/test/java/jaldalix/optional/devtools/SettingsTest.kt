/*
 * Robolectric tests of the settings tab. The tab lists one row per info group; clicking a row
 * toggles its items, and clicking an item changes its text. A long click copies the group's text,
 * and the status filter narrows every group to matching items. The toolbar buttons copy all groups
 * and send a settings report. The status filter is SettingsManager's shared state, so it is set
 * back to all after each test.
 */
package jaldalix.optional.devtools

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A screen tall enough that the list lays out every group, an open one too.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SettingsTest {
    /**
     * The shown fragment's root, set by showTab and used to find the toolbar buttons.
     */
    private lateinit var root: View

    /**
     * Starts the module, shows a new settings fragment and returns its outer list of group rows.
     */
    private fun showTab(): RecyclerView {
        TestHost.start()
        root = TestHost.show(SettingsFragment.newInstance(null))
        return root.findViewById(DynamicR.getResId("rv_fragment_settings", "id"))
    }

    private fun clipboard(): String =
        (DevTools.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    @After
    fun showAll() = SettingsManager.selectStatus(SettingsManager.ALL_STATUS)

    @Test
    fun tabShowsGroupsAndExpandingShowsItems() {
        val list = showTab()
        // Three rows, one for each group.
        TestHost.await("groups shown") { list.childCount == 3 }
        val row = list.getChildAt(0)
        val items = row.findViewById<RecyclerView>(DynamicR.getResId("rv_settings_item", "id"))
        // The group may start open or closed, so the test records the first state and only checks
        // that a click flips it.
        val shown = items.visibility == View.VISIBLE
        row.performClick()
        TestHost.await("group toggled") { (list.getChildAt(0).findViewById<RecyclerView>(DynamicR.getResId("rv_settings_item", "id")).visibility == View.VISIBLE) != shown }
    }

    @Test
    fun clickingItemTogglesItAndLongClickCopiesGroup() {
        val list = showTab()
        TestHost.await("groups shown") { list.childCount == 3 }
        val items = list.getChildAt(0).findViewById<RecyclerView>(DynamicR.getResId("rv_settings_item", "id"))
        // The first item with content; its position in the filtered list is also its position
        // among the item views.
        val index = SettingsRepository.getGroups()[0].getFilteredList().indexOfFirst { it.hasContent() }
        // The items are laid out only while their group is open.
        if (!SettingsRepository.getGroups()[0].isExpanded()) list.getChildAt(0).performClick()
        // Wait until the item view at that position has been laid out.
        TestHost.await("items shown") { items.childCount > index }
        val item = items.getChildAt(index) as TextView
        val before = item.text.toString()
        item.performClick()
        // Clicking the item changes the text it shows.
        assertNotEquals(before, item.text.toString())
        // A long click on the second row copies that group's text, which must equal its toString.
        list.getChildAt(1).performLongClick()
        assertEquals(SettingsRepository.getGroups()[1].toString(), clipboard())
    }

    @Test
    fun statusSelectionFiltersAndToolsCopyAndReport() {
        showTab()
        SettingsManager.selectStatus("成功")
        // Every item left in every group has the success status.
        assertTrue(SettingsRepository.getGroups().all { g -> g.getFilteredList().all { it.getStatus() == "成功" } })
        root.findViewById<View>(DynamicR.getResId("dcb_fragment_settings_copy", "id")).performClick()
        // The package name item succeeds, so it survives the filter and appears in the copied
        // text.
        assertTrue(clipboard().contains("包名"))
        TestHost.allowReport()
        root.findViewById<View>(DynamicR.getResId("drb_fragment_settings_report", "id")).performClick()
        val post = TestHost.awaitPost("reportDevToolsInfo")
        assertEquals("settings", post.body.getString("info_type"))
        // The report carries the app id configured in TestHost.core.
        assertEquals("10001", post.body.getString("app_id"))
    }
}
