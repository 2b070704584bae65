/*
 * Keeps the devtools record of captured network requests as a singleton on top of
 * AbstractInfoList, adding filtering, host and path option lists, error logging, sharing and error
 * reporting. Each incoming NetworkInfo goes through addInfo, which gates it with
 * NetworkRules.Holder.rules.filter, stores it via the base class, registers its host and path, logs failures
 * and rebuilds the visible list. The filter properties keyword, result, host, path and method each
 * call refresh when their value changes. refresh applies all five matchers to getAllInfos, orders
 * by happenTime and hands the result to networkList.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.MutableLiveData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.optional.devtools.impl.capacity.network.NetworkErrorActivity
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevSortButton
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

object NetworkInfoList : AbstractInfoList<NetworkInfo>(
    moduleName = "network"
) {
    // 处理如何存放网络信息

    private val hosts = CopyOnWriteArraySet<String>()
    private val allHostLabel = "全部host"
    val hostList: List<String>
        get() {
            // Builds a fresh sorted list with the all-hosts label first, e.g. hosts
            // {"b.com","a.com"} gives [label, "a.com", "b.com"].
            val list = hosts.toMutableList()
            list.sortBy { it }
            list.add(0, allHostLabel)
            return list
        }

    private val paths = CopyOnWriteArraySet<String>()
    private val allPathLabel = "全部path"
    val pathList: List<String>
        get() {
            // Same shape as hostList: sorted paths with the all-paths label at index 0.
            val list = paths.toMutableList()
            list.sortBy { it }
            list.add(0, allPathLabel)
            return list
        }

    val hostOptions = MutableLiveData<List<String>>()
    val pathOptions = MutableLiveData<List<String>>()

    override fun onInit() {
    }

    override fun add(info: NetworkInfo): Boolean {
        return addInfo(info)
    }

    /**
     * Synchronized so concurrent adds do not interleave storing, option-list updates and refresh.
     */
    @Synchronized
    fun addInfo(networkInfo: NetworkInfo): Boolean {
        // 需要外部实现一个规则进行过滤
        if (!NetworkRules.Holder.rules.filter.accept(networkInfo)) {
            // A rejected entry is dropped before anything is stored, logged or shown.
            return false
        }

        // Side effects run only when the base add reports success. Host and path are registered
        // before refresh, so the option lists already hold the new values when the list is
        // rebuilt.
        if (super.add(networkInfo)) {
            addHost(networkInfo.host)
            addPath(networkInfo.path)
            logError(networkInfo)
            refresh()

            // Runs after refresh, so the entry is already in the list when the error screen opens.
            showErrorDialog(networkInfo)
            return true
        }
        return false
    }

    private fun showErrorDialog(networkInfo: NetworkInfo) {
        // Only entries with isSuccess false open the error screen.
        if (!networkInfo.isSuccess) {
            NetworkErrorActivity.show(networkInfo)
        }
    }

    private fun addHost(host: String) {
        hosts.add(host)
        notifyHosts()
    }

    private fun notifyHosts() {
        // Observers always receive the whole rebuilt list, label included, not just the added
        // host.
        hostOptions.postValue(hostList)
    }

    private fun addPath(path: String) {
        paths.add(path)
        notifyPaths()
    }

    private fun notifyPaths() {
        pathOptions.postValue(pathList)
    }

    /**
     * 网络错误要记录到日志中，便于获取、分析错误日志
     */
    private fun logError(networkInfo: NetworkInfo) {
        // log中需要携带logid方便追踪和定位数据
        if (!networkInfo.isSuccess) {
            ErrorLogger.record(
                networkInfo.happenTime,
                networkInfo.responseCode,
                "path：${networkInfo.path}\n" +
                        "message：${networkInfo.responseMessage}\n" +
                        "log_id：${networkInfo.logId}",
                networkInfo.solution,
                networkInfo.throwable
            )
        }
    }

    override fun share(infoList: List<NetworkInfo>) {
        // 按发起时间升序排列
        val list = ArrayList<NetworkInfo>()
        // Copies into a new list so sorting does not reorder the caller's list.
        list.addAll(infoList)
        list.sortBy { it.happenTime }

        ShareHelper.shareFile("network", createShareFileName(), list,
            object : ShareHelper.ShareCallback {
                override fun onSuccess() {

                }

                override fun onFailure() {
                    ToastUtils.showToast(
                        DynamicR.getResId(
                            "osdk_string_devtools_share_network_fail",
                            "string"
                        )
                    )
                }
            }, "",
            StringResources.getString(
                DynamicR.getResId(
                    "osdk_string_devtools_share_network",
                    "string"
                )
            )
        )
    }

    private fun createShareFileName(): String {
        // Uses the current millisecond clock, e.g. network_<millis>.json, so successive shares get
        // distinct names.
        return "network_${System.currentTimeMillis()}.json"
    }

    override fun report(networkInfo: NetworkInfo) {
        val param = JSONObject().apply {
            try {
                // Each value is prefixed with a readable label. If any put throws, the remaining
                // fields are skipped and the object is sent as built so far.
                put("status_code", "状态码: ${networkInfo.httpCode}")
                put("error_code", "错误码: ${networkInfo.responseCode}")
                put("error_path", "接口名称: ${networkInfo.path}")
                put("error_logid", "x-tt-logid: ${networkInfo.logId}")
                put("error_msg", "报错信息: ${networkInfo.responseMessage}")
            } catch (e: Exception) {
            }
        }
        DevToolsReporter.ReportSender.send(
            DevToolsReporter.DevToolsUrls.API_ERROR_URL,
            param,
            DevToolsReporter.defaultCallback
        )
    }

    override fun onInfosRemoved(infoList: List<NetworkInfo>) {

    }

    override fun reset() {
        hosts.clear()
        // The selection is reset before observers are notified, so the selected host never names a
        // host that was just cleared.
        selectedHost = allHostLabel
        notifyHosts()

        paths.clear()
        selectedPath = allPathLabel
        notifyPaths()

        // Rebuilds the visible list with the cleared selections, so the host and path filters
        // match everything again.
        refresh()
    }

    override fun getTypeName(): String {
        return "networkInfo"
    }

    fun copyLogId(networkInfo: NetworkInfo) {
        JsonUtils.copyToClipboard(
            networkInfo.logId,
            StringResources.getString(
                DynamicR.getResId(
                    "osdk_string_devtools_copy_to_clipboard",
                    "string"
                )
            ), "logId"
        )
    }

    /**
     * 过滤条件
     */
    var keyword: String = ""
        set(value) {
            // Refreshes only on a real change, which avoids rebuilding the list when the same
            // value is set again.
            if (field != value) {
                field = value
                refresh()
            }
        }

    // 网络请求结果
    var result: String = NetworkInfo.RequestStatus.FAIL.value
        set(value) {
            if (field != value) {
                field = value
                refresh()
            }
        }
    val resultOptions: List<String>
        get() {
            val resultList = ArrayList<String>()
            for (r in NetworkInfo.RequestStatus.values()) {
                resultList.add(r.value)
            }
            return resultList
        }

    // 主机名称
    private var selectedHost: String = allHostLabel
    var host: String
        get() = selectedHost
        set(value) {
            if (selectedHost != value) {
                selectedHost = value
                refresh()
            }
        }

    // 接口名称
    private var selectedPath: String = allPathLabel
    var path: String
        get() = selectedPath
        set(value) {
            if (selectedPath != value) {
                selectedPath = value
                refresh()
            }
        }

    // 请求方式
    var method: String = NetworkInfo.HttpMethod.ALL.value
        set(value) {
            if (field != value) {
                field = value
                refresh()
            }
        }
    val methodOptions: List<String>
        get() {
            val methodList = ArrayList<String>()
            for (m in NetworkInfo.HttpMethod.values()) {
                methodList.add(m.value)
            }
            return methodList
        }

    override fun refresh() {
        val list = ArrayList<NetworkInfo>()
        // Filters the full stored list each time rather than the current view, so loosening a
        // filter brings back hidden entries.
        for (n in this.getAllInfos()) {
            if (matches(n)) {
                list.add(n)
            }
        }

        // 按发起时间排序
        list.sortBy { it.happenTime }

        // Sorted ascending first and then reversed for DESC, e.g. happenTimes 30, 10, 20 become
        // 10, 20, 30 and then 30, 20, 10.
        if (sortOrder == OsdkDevSortButton.SortOrder.DESC) {
            list.reverse()
        }
        shownInfos.postValue(list)
    }

    /**
     * An entry must pass every matcher, and the checks stop at the first one that fails.
     */
    private fun matches(networkInfo: NetworkInfo): Boolean {
        if (!matchesUrl(networkInfo)) {
            return false
        }

        if (!matchesResult(networkInfo)) {
            return false
        }

        if (!matchesHost(networkInfo)) {
            return false
        }

        if (!matchesPath(networkInfo)) {
            return false
        }

        if (!matchesMethod(networkInfo)) {
            return false
        }

        return true
    }

    // 匹配URL
    private fun matchesUrl(networkInfo: NetworkInfo): Boolean {
        // Matches ignoring case. An empty keyword matches every URL because every string contains
        // the empty string.
        return networkInfo.url.contains(keyword, true)
    }

    private fun matchesResult(networkInfo: NetworkInfo): Boolean {
        val r = result
        // The ALL value turns this filter off.
        if (r == NetworkInfo.RequestStatus.ALL.value) {
            return true
        }

        // 匹配结果
        val status = networkInfo.statusText
        return status == r
    }

    private fun matchesHost(networkInfo: NetworkInfo): Boolean {
        // Comparing with the label turns the filter off, so a real host whose text equals the
        // label could not be selected on its own.
        if (host == allHostLabel) {
            return true
        }

        return networkInfo.host == host
    }

    private fun matchesPath(networkInfo: NetworkInfo): Boolean {
        if (path == allPathLabel) {
            return true
        }

        return networkInfo.path == path
    }

    private fun matchesMethod(networkInfo: NetworkInfo): Boolean {
        // The ALL value turns this filter off. Any other value must equal requestMethodText
        // exactly.
        if (method == NetworkInfo.HttpMethod.ALL.value) {
            return true
        }

        return networkInfo.requestMethodText == method
    }
}
