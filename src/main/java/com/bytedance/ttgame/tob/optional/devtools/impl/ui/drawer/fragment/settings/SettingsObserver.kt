/*
 * Copies each new settings list from the live data into SettingsAdapter and redraws every row; the
 * adapter registers the one shared instance.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.arch.lifecycle.Observer
import jaldalix.optional.devtools.SettingsGroup

class SettingsObserver : Observer<List<SettingsGroup>> {
    companion object {
        val settingsObserver = SettingsObserver()
    }

    override fun onChanged(t: List<SettingsGroup>?) {
        updateSettingsList(t)
    }

    private fun updateSettingsList(list: List<SettingsGroup>?) {
        SettingsAdapter.settingsList = list
        // Nothing is diffed, so every row is rebound on each change.
        SettingsAdapter.notifyDataSetChanged()
    }
}
