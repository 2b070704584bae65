/*
 * Handles a tap on a settings row: it flips the entity's expanded flag, animates the holder's
 * expand view to match, and reports the click through the adapter's item-click hook.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.view.View

import jaldalix.optional.devtools.SettingsGroup
import jaldalix.optional.devtools.getOrNull

class SettingsItemClickListener(
    private val position: Int,
    private val settingsEntity: SettingsGroup,
    private val settingsViewHolder: SettingsAdapter.SettingsViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The position was captured at bind time and can be stale once the observer swaps the
        // list; for example position 5 after the list shrinks to 3 is skipped.
        if (position >= 0 && position < SettingsAdapter.getItemCount()) {
            settingsEntity.toggleExpanded()
            settingsViewHolder.expandImageView
                    .animateExpanded(settingsEntity.isExpanded(), settingsViewHolder.recyclerView)
            // Passes the entry now at this position, which may not be settingsEntity if the list
            // changed.
            SettingsAdapter.onItemClickTrigger(
                    position,
                    getOrNull(SettingsAdapter.settingsList, position)
            )
        }
    }
}
