/*
 * Keeps a titled list of SettingsItems fed by a LiveData, and derives from it an overall status, a
 * filtered view and one-time error logs. Each non-null emission runs applyItems, which replaces
 * the list, recomputes the status, logs new warnings or errors, rebuilds the filtered list and
 * asks SettingsManager to redraw. The filter takes its criterion from SettingsManager, so applyFilter
 * has to run again when that criterion changes. Subclasses supply a tag, a copy and, optionally, a
 * refresh action.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.LiveData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

abstract class SettingsGroup(
    private val title: String,
    private val liveData: LiveData<List<SettingsItem>>,
    private val canRefresh: Boolean = false
) {

    private var itemList: List<SettingsItem> = emptyList()

    /**
     * The group keeps this same list instance for its whole lifetime. applyFilter clears and
     * refills it in place, so a reference from getFilteredList sees every update.
     */
    private val filteredList: MutableList<SettingsItem> = arrayListOf()

    private var status: String = "未开始"

    private var expanded = false

    // Keys already reported, so each problem is logged only once
    private val reportedKeys = ConcurrentHashMap<String, Boolean>()

    /**
     * observeForever attaches without a lifecycle owner, so updates arrive from construction
     * onward. A null emission is ignored and the previous list stays.
     */
    init {
        liveData.observeForever {
            if (it != null) {
                this.applyItems(it)
            }
        }
    }

    private fun applyItems(newList: List<SettingsItem>) {
        itemList = newList
        // The status is computed from all items before filtering, not only from the visible ones.
        status = computeStatus()
        reportErrors(itemList)
        applyFilter()
        SettingsManager.notifyDataSetChanged()
    }

    /**
     * A key is recorded before it is logged and is never removed here. A key that later turns "成功"
     * and then fails again is therefore not logged a second time.
     */
    private fun reportErrors(itemList: List<SettingsItem>) {
        itemList.forEach { item ->
            if ((item.getStatus() == "警告" || item.getStatus() == "错误") &&
                !reportedKeys.containsKey(item.key)
            ) {
                reportedKeys[item.key] = true
                ErrorLogger.log(
                    System.currentTimeMillis(),
                    "模块：$title\n错误信息：${item.getReason()}",
                    item.getSolution()
                )
            }
        }
    }

    fun getFilteredList(): MutableList<SettingsItem> {
        return filteredList
    }

    fun applyFilter() {
        filteredList.clear()
        itemList.forEach {
            if (matchesFilter(it)) {
                filteredList.add(it)
            }
        }
    }

    private fun matchesFilter(settingsItem: SettingsItem): Boolean {
        // "全部状态" lets every item through. Any other panel status keeps only items whose status
        // string matches it exactly.
        if (SettingsManager.getStatus() == "全部状态") {
            return true
        }
        return SettingsManager.getStatus() == settingsItem.getStatus()
    }

    fun getTitle(): String {
        return title
    }

    fun getStatus(): String {
        return status
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun getCanRefresh(): Boolean {
        return canRefresh
    }

    open fun refresh() {
    }

    override fun toString(): String {
        val jsonArr = JSONArray()
        val json = JSONObject()
        try {
            itemList.forEach {
                jsonArr.put(it.json)
            }
            json.put(title, jsonArr)
        } catch (ignored: JSONException) {}
        return JsonUtils.format(title, json)
    }

    /**
     * The checks run in priority order: error, warning, detecting, then all-success. Example:
     * statuses "成功" and "检测中" give "检测中", and adding one "警告" makes it "警告". An empty list gives
     * "成功" because allSuccess finds nothing to reject. A mix of "成功" and "未开始" falls through to
     * "未开始".
     */
    private fun computeStatus(): String {
        if (hasError()) return "错误"
        if (hasWarning()) return "警告"
        if (hasDetecting()) return "检测中"
        if (allSuccess()) return "成功"
        return "未开始"
    }

    private fun hasError(): Boolean {
        for (item in itemList) {
            if (item.getStatus() == "错误") return true
        }
        return false
    }

    private fun hasWarning(): Boolean {
        for (item in itemList) {
            if (item.getStatus() == "警告") return true
        }
        return false
    }

    private fun hasDetecting(): Boolean {
        for (item in itemList) {
            if (item.getStatus() == "检测中") return true
        }
        return false
    }

    private fun allSuccess(): Boolean {
        for (item in itemList) {
            if (item.getStatus() != "成功") return false
        }
        return true
    }

    fun toggleExpanded() {
        expanded = !expanded
    }

    abstract fun getTag(): String

    abstract fun duplicate(): SettingsGroup

}
