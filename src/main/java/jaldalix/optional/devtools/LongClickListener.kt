/*
 * Long-press callback for a list item that returns whether it was handled.
 */
package jaldalix.optional.devtools

interface LongClickListener<T> {
    fun onItemLongClick(position: Int, data: T): Boolean
}
