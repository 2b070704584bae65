/*
 * Shows the dev-tools settings page: it inflates a layout found by name through DynamicR, wires a
 * status drop menu and share, report, copy and refresh buttons to SettingsManager, and
 * fills a vertical list from the shared SettingsAdapter. All wiring runs in onViewCreated, buttons
 * first and then the list, once for each created view. The list is set up only while the fragment
 * has an activity, and only long presses on a non-null item do anything.
 */
package jaldalix.optional.devtools

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevCopyButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevRefreshButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevReportButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevShareButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.menu.OsdkDevDropMenu
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings.SettingsAdapter

class SettingsFragment : DevToolsBaseFragment() {
    companion object {
        const val TAG = "SettingsFragment"

        // 工厂方法创建实例
        fun newInstance(bundle: Bundle?): SettingsFragment {
            val fragment = SettingsFragment()
            // A null bundle leaves arguments unset rather than assigning null.
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }

    override fun getFragmentName(): String = TAG

    override fun getPageKey(): String = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout id comes from a name lookup, not a generated R field; attachToRoot is false
        // because the fragment manager adds the returned view to container itself.
        return inflater.inflate(
            DynamicR.getResId("osdk_fragment_devtools_settings", "layout"),
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps look up children of the freshly inflated view, so they depend on onCreateView
        // having returned it.
        bindButtons(view)
        initRecyclerView(view)
    }

    /**
     * Bind button click for View.
     */
    private fun bindButtons(view: View) {
        // 下拉菜单
        val dropMenuStatus = view.findViewById<OsdkDevDropMenu>(
            DynamicR.getResId(
                "ddm_fragment_settings_status",
                "id"
            )
        )

        // The items and the preselected entry both come from SettingsManager, so the menu opens on the
        // current status.
        dropMenuStatus.setItems(
            SettingsManager.statusItems()
        )
        // This runs before the select listener is attached, so the preselection cannot reach
        // selectStatus through that listener.
        dropMenuStatus.setSelectItem(SettingsManager.getStatus())

        // 设置下拉选项监听器
        dropMenuStatus.setItemSelectListener(object : OsdkDevDropMenu.ItemSelectListener {
            override fun onItemSelected(item: String, byUser: Boolean) {
                // Called for every selection, whether byUser is true or false.
                SettingsManager.selectStatus(item)
            }
        })

        // 分享按钮
        val shareButtonSettings = view.findViewById<OsdkDevShareButton>(
            DynamicR.getResId(
                "dsb_fragment_settings_share",
                "id"
            )
        )
        // Each button only forwards its event to SettingsManager, and the fragment keeps no state of
        // its own.
        shareButtonSettings.setShareListener(object : OsdkDevShareButton.ShareListener {
            override fun onShare() {
                SettingsManager.share()
            }
        })

        // 举报按钮
        val reportButtonSettings = view.findViewById<OsdkDevReportButton>(
            DynamicR.getResId(
                "drb_fragment_settings_report",
                "id"
            )
        )
        reportButtonSettings.setReportListener(object : OsdkDevReportButton.ReportListener {
            override fun onReport() {
                SettingsManager.report()
            }
        })

        // 举报按钮显隐
        if (!NetworkRules.Holder.rules.isReportEnabled()) {
            // GONE also frees the button's layout space, and its report listener stays attached
            // but gets no taps while the button is hidden.
            reportButtonSettings.setVisibility(View.GONE)
        }

        // 复制按钮
        val copyButtonSettings = view.findViewById<OsdkDevCopyButton>(
            DynamicR.getResId(
                "dcb_fragment_settings_copy",
                "id"
            )
        )
        copyButtonSettings.setCopyListener(object : OsdkDevCopyButton.CopyListener {
            override fun onCopy() {
                SettingsManager.copy()
            }
        })

        // 刷新按钮
        val refreshButtonSettings = view.findViewById<OsdkDevRefreshButton>(
            DynamicR.getResId(
                "drb_fragment_settings_refresh",
                "id"
            )
        )
        refreshButtonSettings.setRefreshListener(object : OsdkDevRefreshButton.RefreshListener {
            override fun onRefresh() {
                SettingsManager.refresh()
            }
        })
    }

    /**
     * Init RecyclerView.
     */
    private fun initRecyclerView(view: View) {
        // With no attached activity the whole list setup is skipped, and the RecyclerView is left
        // without an adapter or layout manager.
        activity?.let { activity ->
            SettingsAdapter.setActivity(activity)

            // 创建 LinearLayoutManager
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

            val settingsRecyclerView = view.findViewById<RecyclerView>(
                DynamicR.getResId("rv_fragment_settings", "id")
            )
            settingsRecyclerView.apply {
                // Keeps up to four off-screen item views that can be reused without rebinding
                // before they go to the shared recycled pool.
                setItemViewCacheSize(4)
                layoutManager = linearLayoutManager
                // SettingsAdapter is one shared object, so each settings view that is created sets
                // its activity and listeners again on the same instance.
                adapter = SettingsAdapter
            }

            // 设置点击监听
            SettingsAdapter.setItemClickListener(object : ClickListener<SettingsGroup?> {
                override fun onItemClick(position: Int, entity: SettingsGroup?) {
                    // 点击无操作
                }
            })

            // 设置长按监听
            SettingsAdapter.setItemLongClickListener(object : LongClickListener<SettingsGroup?> {
                override fun onItemLongClick(position: Int, entity: SettingsGroup?): Boolean {
                    // A non-null entity goes to handleLongClick, and true marks the press as
                    // consumed; a null entity yields false, so the press is left unhandled.
                    return entity?.let {
                        SettingsManager.handleLongClick(it)
                        true
                    } ?: false
                }
            })
        }
    }

    /**
     * Takes the list off the shared SettingsAdapter, which would otherwise keep this view and its
     * activity; the listeners and the weakly held activity stay until the next view replaces them.
     */
    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(DynamicR.getResId("rv_fragment_settings", "id"))?.adapter = null
        super.onDestroyView()
    }
}
