/*
 * Base of the drawer's tab fragments: each names itself and the page key its tab goes by.
 */
package jaldalix.optional.devtools

import android.app.Fragment

abstract class DevToolsBaseFragment : Fragment() {
    abstract fun getFragmentName(): String

    abstract fun getPageKey(): String
}
