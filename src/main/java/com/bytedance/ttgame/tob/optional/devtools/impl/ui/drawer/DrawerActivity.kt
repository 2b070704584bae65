/*
 * The dev-tools drawer: a row of tabs from DevToolsLauncher.getTabs over the page of the selected
 * tab. The tab named by the launcher's fragment tag (fragment name or page key) opens first, else
 * the first tab. The launcher is told when the drawer is created and reset when it closes.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import jaldalix.optional.devtools.DevToolsLauncher
import jaldalix.optional.devtools.TabItem

/**
 * Shows one tab view per entry in the launcher's tab list and one shared container below them; the
 * tab view at position i always belongs to tabs[i].
 */
class DrawerActivity : Activity() {
    private val tabViews = ArrayList<TextView>()
    private val containerId = View.generateViewId()
    private lateinit var tabs: List<TabItem>

    /**
     * Starts at -1 so that the first selectTab call from onCreate is not skipped by the equality
     * guard, even when it selects tab 0.
     */
    var selectedIndex = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DevToolsLauncher.markCreated()
        // A copy is taken so that indices stay fixed for this drawer, even if the launcher's list
        // changes later.
        tabs = DevToolsLauncher.getTabs().toList()
        val tabBar = LinearLayout(this)
        tabs.forEachIndexed { index, tab ->
            val tabView = TextView(this).apply {
                text = tab.tabNav.textString
                gravity = Gravity.CENTER
                setPadding(24, 8, 24, 8)
                // Each click handler keeps its own index, so a tap selects the tab at that
                // position.
                setOnClickListener { selectTab(index) }
            }
            tabViews.add(tabView)
            tabBar.addView(tabView)
        }
        val container = FrameLayout(this).apply { id = containerId }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(HorizontalScrollView(this@DrawerActivity).apply { addView(tabBar) })
            // The height of 0 with weight 1 makes the page container fill all the height the tab
            // bar leaves.
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        val tag = intent.getStringExtra(DevToolsLauncher.FRAGMENT_TAG_KEY)
        // Matches by fragment name or page key; with no extra, or no match, indexOfFirst gives -1
        // and the first tab opens. For tabs named A and B with tag "B", first is 1.
        val first = tabs.indexOfFirst {
            it.tabFragment.fragment.getFragmentName() == tag || it.tabFragment.fragment.getPageKey() == tag
        }
        selectTab(if (first < 0) 0 else first)
    }

    fun selectTab(index: Int) {
        // Repeat taps on the open tab do nothing, and so does any out-of-range index, such as 0
        // when there are no tabs.
        if (index == selectedIndex || index !in tabs.indices) return
        selectedIndex = index
        // Every tab's icon is set again, so the previously selected tab goes back to its
        // unselected icon.
        tabViews.forEachIndexed { i, view ->
            val nav = tabs[i].tabNav
            val icon = if (i == index) nav.drawableIdSelect else nav.drawableIdUnselect
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        }
        // Reuses each tab's own fragment instance; commitAllowingStateLoss lets the switch happen
        // even after the activity's state has been saved.
        fragmentManager.beginTransaction()
            .replace(containerId, tabs[index].tabFragment.fragment)
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        DevToolsLauncher.reset()
    }
}
