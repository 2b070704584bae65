/*
 * The devtools' drop menu: shows the selected item and, on a tap, a popup of all items. A choice
 * from the popup reaches the listener with byUser true, one set from code with byUser false.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupMenu
import android.widget.TextView

class OsdkDevDropMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var items: List<String> = emptyList()
    private var listener: ItemSelectListener? = null

    init {
        setOnClickListener {
            val popupMenu = PopupMenu(context, this)
            items.forEach { popupMenu.menu.add(it) }
            popupMenu.setOnMenuItemClickListener {
                select(it.title.toString(), true)
                true
            }
            popupMenu.show()
        }
    }

    fun setItems(items: List<String>) {
        this.items = items
        if (text.isEmpty()) text = items.firstOrNull() ?: ""
    }

    fun setSelectItem(item: String) {
        select(item, false)
    }

    fun setItemSelectListener(listener: ItemSelectListener) {
        this.listener = listener
    }

    private fun select(item: String, byUser: Boolean) {
        text = item
        listener?.onItemSelected(item, byUser)
    }

    interface ItemSelectListener {
        fun onItemSelected(item: String, byUser: Boolean)
    }
}
