/*
 * Opens the DrawerActivity that hosts the dev tools and owns the tab lists it shows. A small state
 * value stops open from launching twice. open moves the state from NONE to GO_CREATE, markCreated
 * sets CREATED, and reset returns it to NONE, so a further open does nothing until reset is
 * called. The tabs are built once, when the object is first used. Every tab goes into the inner
 * list, and only non-inner tabs also go into the outer list. getTabs picks one of the two lists at
 * call time.
 */
package jaldalix.optional.devtools

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.DrawerActivity
import sdk.tabs.InnerTabRegistry

object DevToolsLauncher {

    const val FRAGMENT_TAG_KEY = "fragment_tag"

    /**
     * Stays GO_CREATE or CREATED after a launch. Only reset sets it back to NONE.
     */
    private var currentState = State.NONE

    /**
     * Declared before the init block, so both lists exist when initTabs runs. Moving init above
     * these lines would make addTab touch lists that are not yet initialized.
     */
    private val outerTabs: TabList = TabList()
    private val innerTabs: TabList = TabList()

    fun open(context: Context, fragmentTag: String? = null) {
        if (currentState != State.NONE) {
            return
        }
        currentState = State.GO_CREATE
        val intent = Intent(context, DrawerActivity::class.java)
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        if(context !is Activity){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // With no tag, the extra is left out entirely instead of being stored as null.
        if (fragmentTag != null) {
            intent.putExtra(FRAGMENT_TAG_KEY, fragmentTag)
        }
        context.startActivity(intent)
    }

    enum class State(private val value: String) {
        NONE("none"),
        GO_CREATE("go_create"),
        CREATED("created")
    }

    fun markCreated() {
        this.currentState = State.CREATED
    }

    fun reset() {
        this.currentState = State.NONE
    }

    fun getState(): State {
        return this.currentState
    }

    fun getTabs(): TabList {
        // The choice is made on each call, so changing that flag changes which list the next
        // caller gets, without rebuilding any tabs.
        if(InnerTabRegistry.isEnabled()) return innerTabs
        return outerTabs
    }

    /**
     * A tab marked inner goes only into innerTabs. Any other tab goes into both lists.
     */
    private fun addTab(tabItem: TabItem) {
        innerTabs.add(tabItem)
        if(!tabItem.isInner()){
            // 外部 TAB
            outerTabs.add(tabItem)
        }
    }

    init {
        initTabs()
    }

    /**
     * Each fragment is created here only once, so the same instances back the tabs on every open.
     * Tabs are added in the order listed, each with a label and with selected and unselected icons
     * looked up by name.
     */
    private fun initTabs() {
        addTab(
            TabItem(
                TabItem.TabNav(
                    "错误",
                    DynamicR.getResId("osdk_vector_devtools_tab_error_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_error_unselect","drawable")
                ),
                TabItem.TabContent(ErrorFragment.newInstance(null))
            )
        )
        // 配置
        addTab(
            TabItem(
                TabItem.TabNav(
                    "配置",
                    DynamicR.getResId("osdk_vector_devtools_tab_settings_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_settings_unselect","drawable")
                ),
                TabItem.TabContent(SettingsFragment.newInstance(null))
            )
        )
        // 功能
        addTab(
            TabItem(
                TabItem.TabNav(
                    "功能",
                    DynamicR.getResId("osdk_vector_devtools_tab_function_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_function_unselect","drawable")
                ),
                TabItem.TabContent(FunctionFragment.newInstance(null))
            )
        )
        // 网络
        addTab(
            TabItem(
                TabItem.TabNav(
                    "网络",
                    DynamicR.getResId("osdk_vector_devtools_tab_network_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_network_unselect","drawable")
                ),
                TabItem.TabContent(NetworkFragment.newInstance(null))
            )
        )
        // crash
        addTab(
            TabItem(
                TabItem.TabNav(
                    "crash",
                    DynamicR.getResId("osdk_vector_devtools_tab_crash_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_crash_unselect","drawable")
                ),
                TabItem.TabContent(CrashFragment.newInstance(null))
            )
        )
        // 日志
        addTab(
            TabItem(
                TabItem.TabNav(
                    "日志",
                    DynamicR.getResId("osdk_vector_devtools_tab_log_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_log_unselect","drawable")
                ),
                TabItem.TabContent(LogFragment.newInstance(null))
            )
        )
        // 事件
        addTab(
            TabItem(
                TabItem.TabNav(
                    "事件",
                    DynamicR.getResId("osdk_vector_devtools_tab_event_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_event_unselect","drawable")
                ),
                TabItem.TabContent(EventFragment.newInstance(null))
            )
        )
        // 反馈
        addTab(
            TabItem(
                TabItem.TabNav(
                    "反馈",
                    DynamicR.getResId("osdk_vector_devtools_tab_feedback_select","drawable"),
                    DynamicR.getResId("osdk_vector_devtools_tab_feedback_unselect","drawable")
                ),
                TabItem.TabContent(FeedbackFragment.newInstance(null))
            )
        )
    }
}
