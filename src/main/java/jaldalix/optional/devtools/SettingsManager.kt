/*
 * Runs the settings tab's tools: the status filter of the groups, the status colours, and copy,
 * share, report and refresh of the settings groups that SettingsRepository holds.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.drawer.fragment.settings.SettingsAdapter

object SettingsManager {
    const val ALL_STATUS = "全部状态"

    /**
     * ALL_STATUS comes first, so it is the first item the status menu offers.
     */
    private val statuses = listOf(ALL_STATUS, "成功", "警告", "错误", "检测中", "未开始")

    /**
     * Volatile so that a value written by selectStatus is seen by getStatus on any thread.
     */
    @Volatile
    private var status = ALL_STATUS

    fun statusItems(): List<String> = statuses

    fun getStatus(): String = status

    /**
     * The new status is stored before the groups filter again, and the list is redrawn after all
     * of them.
     */
    fun selectStatus(item: String) {
        status = item
        SettingsRepository.getGroups().forEach { it.applyFilter() }
        notifyDataSetChanged()
    }

    /**
     * Posted to the main thread because the adapter touches views, so this can be called from any
     * thread.
     */
    fun notifyDataSetChanged() {
        AppExecutors.mainThread().execute { SettingsAdapter.notifyDataSetChanged() }
    }

    /**
     * Returns a resource id, not a colour. Any other status, ALL_STATUS included, uses "unknown".
     * For example, "警告" gives osdk_color_devtools_function_warn.
     */
    fun getStatusColor(status: String): Int {
        val name = when (status) {
            "成功" -> "success"
            "警告" -> "warn"
            "错误" -> "fail"
            else -> "unknown"
        }
        return DynamicR.getResId("osdk_color_devtools_function_$name", "color")
    }

    fun copyEntity(settingsGroup: SettingsGroup) {
        JsonUtils.copyToClipboard(settingsGroup.toString(), copiedText(), settingsGroup.getTag())
    }

    fun handleLongClick(settingsGroup: SettingsGroup) {
        copyEntity(settingsGroup)
    }

    fun copy() {
        JsonUtils.copyToClipboard(allText(), copiedText(), "settings")
    }

    /**
     * Before load() has posted any groups, the list is empty, and ShareHelper then takes the
     * failure path and shows the toast. Success shows nothing.
     */
    fun share() {
        ShareHelper.shareFile("settings", "settings_${System.currentTimeMillis()}.json",
            SettingsRepository.getGroups(),
            object : ShareHelper.ShareCallback {
                override fun onSuccess() {
                }

                override fun onFailure() {
                    ToastUtils.showToast(DynamicR.getResId("osdk_string_devtools_share_settings_fail", "string"))
                }
            }, "",
            StringResources.getString(DynamicR.getResId("osdk_string_devtools_share_settings", "string"))
        )
    }

    /**
     * One timestamp names the report and its file, so the two match. The joined text is passed as
     * both the body and the file content.
     */
    fun report() {
        val now = System.currentTimeMillis()
        val text = allText()
        DevToolsReporter.ReportSender.reportInfo(
            DevToolsReporter.InfoType.TYPE_SETTINGS, now.toString(), text, true,
            "settings_$now.json", text, DevToolsReporter.defaultCallback
        )
    }

    /**
     * Groups whose getCanRefresh is false are left as they are.
     */
    fun refresh() {
        SettingsRepository.getGroups().filter { it.getCanRefresh() }.forEach { it.refresh() }
    }

    /**
     * Groups are separated by a blank line. With no groups the text is empty.
     */
    private fun allText(): String = SettingsRepository.getGroups().joinToString("\n\n")

    private fun copiedText(): String =
        StringResources.getString(DynamicR.getResId("osdk_string_devtools_copy_to_clipboard", "string"))
}
