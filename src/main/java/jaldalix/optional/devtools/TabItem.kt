/*
 * Pairs a devtools tab's label and its selected and unselected icons with the fragment it shows,
 * and keeps red-dot state for that fragment.
 */
package jaldalix.optional.devtools

import sdk.tabs.InnerTabRegistry

class TabItem(
    val tabNav: TabNav,
    val tabFragment: TabContent,
) {

    /**
     * A tab counts as inner when its fragment's tabKey is among InnerTabRegistry's keys.
     */
    fun isInner() = InnerTabRegistry.innerTabKeys().contains(tabFragment.fragment.getPageKey())

    class TabContent(val fragment: DevToolsBaseFragment) {

        var isShowRedDot = false
            private set

        fun setShowRedDot(showRedDot: Boolean) {
            isShowRedDot = showRedDot
        }

        // Any positive count shows the dot, while zero or negative hides it. The count itself is
        // not stored.
        fun setRedDotCount(count: Int) {
            setShowRedDot(count > 0)
        }
    }

    class TabNav(
        val textString: String,
        val drawableIdSelect: Int,
        val drawableIdUnselect: Int,
    )
}
