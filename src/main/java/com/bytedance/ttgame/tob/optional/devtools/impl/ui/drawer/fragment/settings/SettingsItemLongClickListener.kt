/*
 * Handles a long press on a settings row by passing the entry now at its position to the
 * adapter's long-click hook.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.view.View

import jaldalix.optional.devtools.getOrNull

class SettingsItemLongClickListener(private val position: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean =
        SettingsAdapter.onItemLongClickTrigger(position, getOrNull(SettingsAdapter.settingsList, position))
}
