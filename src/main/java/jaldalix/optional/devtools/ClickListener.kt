/*
 * Callback for a plain click on a list item at a position.
 */
package jaldalix.optional.devtools

interface ClickListener<T> {
    fun onItemClick(position: Int, data: T)
}
