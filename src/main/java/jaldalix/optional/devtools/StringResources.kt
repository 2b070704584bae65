/*
 * Reads string resources through the module's context.
 */
package jaldalix.optional.devtools

object StringResources {
    fun getString(resId: Int): String = DevTools.context?.getString(resId) ?: ""
}
