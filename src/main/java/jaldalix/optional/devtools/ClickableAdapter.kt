/*
 * Adds item click and long-click callbacks to a RecyclerView adapter: each setter stores one
 * listener and replaces any earlier one. The trigger methods pass a position and item to whichever
 * listener is stored. With no listener stored, a click trigger does nothing and a long-click
 * trigger returns false.
 */
package jaldalix.optional.devtools

import android.support.v7.widget.RecyclerView

abstract class ClickableAdapter<T, S : RecyclerView.ViewHolder> : RecyclerView.Adapter<S>() {
    private var itemClickListener: ClickListener<T>? = null
    private var itemLongClickListener: LongClickListener<T>? = null

    /**
     * 设置点击事件监听器
     */
    fun setItemClickListener(listener: ClickListener<T>) {
        itemClickListener = listener
    }

    /**
     * 设置长按事件监听器
     */
    fun setItemLongClickListener(listener: LongClickListener<T>) {
        itemLongClickListener = listener
    }

    /**
     * 触发点击事件
     */
    fun onItemClickTrigger(position: Int, data: T) {
        itemClickListener?.onItemClick(position, data)
    }

    /**
     * 触发长按事件
     */
    fun onItemLongClickTrigger(position: Int, data: T): Boolean {
        return itemLongClickListener?.onItemLongClick(position, data) ?: false
    }
}
