/*
 * Turns a colour resource into the colour value of the devtools context.
 */
package jaldalix.optional.devtools

import android.graphics.Color
import android.support.annotation.ColorRes

object ThemeColors {
    fun resolve(@ColorRes colorRes: Int): Int = DevTools.context?.getColor(colorRes) ?: Color.GRAY
}
