/*
 * Shows every settings entry in one shared RecyclerView adapter: a title, a status text colored by
 * that status, a copy button and a nested vertical list of the entry's filtered items. The list
 * comes only from outside: init registers SettingsObserver on the repository's live data, and each
 * change replaces settingsList and redraws every row. setActivity must be called before rows bind,
 * or the nested lists are left unset. Taps toggle an entry's expansion, and long presses report
 * the row position.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.imageview.ExpandImageView

import jaldalix.optional.devtools.ClickableAdapter
import jaldalix.optional.devtools.SettingsGroup
import jaldalix.optional.devtools.SettingsManager
import jaldalix.optional.devtools.SettingsRepository
import jaldalix.optional.devtools.ThemeColors
import jaldalix.optional.devtools.getOrNull

import java.lang.ref.WeakReference

object SettingsAdapter : ClickableAdapter<SettingsGroup?, SettingsAdapter.SettingsViewHolder>() {

    /**
     * Held weakly so the object, which lives as long as the process, does not keep a finished
     * activity reachable.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Internal so SettingsObserver can replace it; null means no data yet, and getItemCount then
     * gives 0.
     */
    internal var settingsList: List<SettingsGroup>? = null

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * observeForever has no lifecycle owner, so updates keep arriving even when no settings screen
     * is showing.
     */
    init {
        // Refresh the list whenever the settings data changes
        SettingsRepository.getSettingsLiveData().observeForever(SettingsObserver.settingsObserver)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SettingsViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself; the layout id is looked
        // up by name through DynamicR at runtime.
        val view: View = LayoutInflater.from(viewGroup.context).inflate(DynamicR.getResId("osdk_item_devtools_fragment_settings", "layout"), viewGroup, false)
        return SettingsViewHolder(view)
    }

    override fun onBindViewHolder(settingsViewHolder: SettingsViewHolder, position: Int) {
        // When getOrNull yields null, nothing is bound and the recycled row keeps its old views
        // and listeners.
        val item = getOrNull(settingsList, position) ?: return
        with(settingsViewHolder) {
            // The expanded state is reapplied on every bind because holders are reused for other
            // entries.
            expandImageView.setExpanded(item.isExpanded(), recyclerView)
            titleView.text = item.getTitle()
            statusView.text = item.getStatus()
            statusView.setTextColor(ThemeColors.resolve(
                    SettingsManager.getStatusColor(item.getStatus())
            ))
            copyView.setOnClickListener(SettingsEntityClickListener(item))
        }
        // The nested list is only set up while the host activity is still alive
        activityRef?.get()?.let { activity ->
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            // A new nested adapter is built on each bind from the entry's filtered list.
            val settingsEntityItemAdapter = SettingsEntityItemAdapter(item.getFilteredList())
            with(settingsViewHolder.recyclerView) {
                // Off so the inner list does not scroll separately inside the outer one.
                isNestedScrollingEnabled = false
                layoutManager = linearLayoutManager
                adapter = settingsEntityItemAdapter
            }
        }

        // The position is captured now, so the listener has to recheck it against the current
        // count when tapped.
        settingsViewHolder.itemView.setOnClickListener(
                SettingsItemClickListener(position, item, settingsViewHolder)
        )
        settingsViewHolder.itemView.setOnLongClickListener(
                SettingsItemLongClickListener(position)
        )
    }

    override fun getItemCount(): Int = settingsList?.size ?: 0

    /**
     * Each view is found once per holder, by id names resolved at runtime.
     */
    class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandImageView: ExpandImageView =
                itemView.findViewById(DynamicR.getResId("eiv_settings_item_expand", "id"))
        val titleView: TextView =
                itemView.findViewById(DynamicR.getResId("tv_settings_item_title", "id"))
        val statusView: TextView =
                itemView.findViewById(DynamicR.getResId("tv_settings_item_status", "id"))
        val copyView: ImageView =
                itemView.findViewById(DynamicR.getResId("iv_settings_item_copy", "id"))
        val recyclerView: RecyclerView =
                itemView.findViewById(DynamicR.getResId("rv_settings_item", "id"))
    }
}
