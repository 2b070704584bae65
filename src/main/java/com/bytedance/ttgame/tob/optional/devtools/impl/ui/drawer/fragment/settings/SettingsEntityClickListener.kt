/*
 * Handles the copy button of one settings row by passing the entity captured at bind time to
 * SettingsManager.copyEntity.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.view.View

import jaldalix.optional.devtools.SettingsGroup
import jaldalix.optional.devtools.SettingsManager

class SettingsEntityClickListener(
    private val settingsEntity: SettingsGroup
) : View.OnClickListener {

    override fun onClick(view: View) {
        SettingsManager.copyEntity(settingsEntity)
    }

}
