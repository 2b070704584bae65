/*
 * Lists the items of one settings group, one text row each: key, value and status, with the
 * description, reason and solution while the item is toggled open. A tap toggles the item, a long
 * press copies it.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import jaldalix.optional.devtools.SettingsManager
import jaldalix.optional.devtools.SettingsItem
import jaldalix.optional.devtools.ThemeColors

class SettingsEntityItemAdapter(
    private val items: List<SettingsItem>
) : RecyclerView.Adapter<SettingsEntityItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder =
        ItemViewHolder(TextView(viewGroup.context))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        holder.textView.text = rowText(item)
        holder.textView.setTextColor(ThemeColors.resolve(SettingsManager.getStatusColor(item.getStatus())))
        holder.textView.setOnClickListener {
            item.toggle()
            holder.textView.text = rowText(item)
        }
        holder.textView.setOnLongClickListener {
            item.copyToClipboard()
            true
        }
    }

    override fun getItemCount(): Int = items.size

    private fun rowText(item: SettingsItem): String {
        val row = "${item.key}: ${item.getValue()}  ${item.getStatus()}"
        if (!item.isToggled()) return row
        return listOf(row, item.getDesc(), item.getReason(), item.getSolution())
            .filter { it.isNotEmpty() }.joinToString("\n")
    }

    class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
