/*
 * Keeps the list of reported events and forwards to DevTools each incoming event whose name
 * appears in BusinessEventNames. It also rebuilds a filtered, time-sorted list in shownInfos
 * whenever events arrive, the keyword or status changes, or a refresh runs. Single and batch adds
 * both go through synchronized methods that store, dispatch and then refilter, in that order.
 * Sharing copies and sorts the list it is given, then writes it through ShareHelper. reportEvent
 * records one event through DevToolsReporter.ReportSender.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevSortButton

/**
 * 开发工具事件上报管理类
 */
object DevEventReporter : AbstractInfoList<ReportEvent>(DevEventReporter.EVENT_TYPE) {

    private const val EVENT_TYPE = "event"

    private const val STATUS_ALL = "全部上报状态"
    private const val STATUS_SUCCESS = "成功"
    private const val STATUS_FAILURE = "失败"

    // 关键字搜索
    var keyword: String = ""
        set(value) {
            // Refilters only on a real change, so assigning the current keyword again does no
            // work.
            if (field != value) {
                field = value
                applyFilter()
            }
        }

    // 搜索上报状态
    var status: String = STATUS_ALL
        set(value) {
            // A value other than STATUS_SUCCESS or STATUS_FAILURE applies no status filter at all,
            // so it acts like STATUS_ALL.
            if (field != value) {
                field = value
                applyFilter()
            }
        }

    /**
     * 增加1个事件并调用事件发送出去
     */
    @Synchronized
    fun addEvent(eventInfo: ReportEvent): Boolean {
        // When the superclass add returns false, the event is neither dispatched nor shown, and
        // false is returned.
        val result = super.add(eventInfo)
        if (result) {
            // Dispatch runs before refiltering, so DevTools listeners see the event before the
            // list view is rebuilt.
            dispatchEvents(listOf(eventInfo))
            applyFilter()
        }
        return result
    }

    /**
     * 批量处理事件
     */
    @Synchronized
    override fun addEvents(eventInfoList: List<ReportEvent>): Boolean {
        // The whole batch is dispatched only when the superclass reports success for it.
        val result = super.addEvents(eventInfoList)
        if (result) {
            dispatchEvents(eventInfoList)
            applyFilter()
        }
        return result
    }

    /**
     * 筛选传过来的所有事件,并把匹配的事件发送出去
     * Param eventInfoList 所有事件对象
     */
    private fun dispatchEvents(eventInfoList: List<ReportEvent>) {
        eventInfoList.forEach { eventInfo ->
            // 事件匹配筛选
            val isBusinessEvent = EventNames.BusinessEventNames.allEvents.contains(eventInfo.eventName)
            if (isBusinessEvent) {
                // 将匹配成功的事件发送出去
                DevTools.postEvent(eventInfo.eventName, eventInfo)
            }
        }
    }

    /**
     * Plain add is routed into addEvent so every caller gets dispatch and refiltering; addEvent
     * calls super.add, so this does not recurse.
     */
    override fun add(element: ReportEvent): Boolean {
        return addEvent(element)
    }

    // 搜索上报状态信息
    fun getStatusOptions(): List<String> {
        return listOf(STATUS_ALL, STATUS_SUCCESS, STATUS_FAILURE)
    }

    /**
     * 从页面分享过来的事件,不需要做筛选规则.直接用集合内的数据进行排序。
     */
    override fun share(infoList: List<ReportEvent>) {
        // The list is copied so that sorting never reorders the caller's list.
        val shareList = ArrayList<ReportEvent>().apply {
            addAll(infoList)
        }
        if (shareList.size > 1) {
            // Ascending by happenTime, so the earliest event comes first in the shared file.
            shareList.sortWith(EventTimeAscComparator<ReportEvent>())
        }
        ShareHelper.shareFile(EVENT_TYPE,
            createShareFileName(),
            shareList,
            EventShareCallback(),
            "",
            StringResources.getString(
                DynamicR.getResId("osdk_string_devtools_share_event", "string")
            )
        )
    }

    // 分享事件支持
    class EventShareCallback : ShareHelper.ShareCallback {

        override fun onSuccess() {
        }

        override fun onFailure() {
            // Only a failed share gives feedback to the user; success is silent.
            ToastUtils.showToast(DynamicR.getResId("osdk_string_devtools_share_event_fail", "string"))
        }

    }

    /**
     * The name is built from the current millisecond, so two calls within the same millisecond
     * produce the same name.
     */
    private fun createShareFileName(): String = "event_${System.currentTimeMillis()}.json"

    /**
     * 记录单个事件的上报信息
     */
    fun reportEvent(eventInfo: ReportEvent) {
        val tag = EVENT_TYPE
        // The formatted happen time becomes the label, the event name the key, and toString the
        // stored content.
        val labelInfo = eventInfo.getFormattedHappenTime()
        val key = eventInfo.eventName
        val filename = createShareFileName()
        val content = eventInfo.toString()
        DevToolsReporter.ReportSender.reportInfo(tag,
            labelInfo,
            key,
            true,
            filename,
            content,
            DevToolsReporter.defaultCallback)
    }

    override fun report(element: ReportEvent) {
        reportEvent(element)
    }

    override fun onDisabled(infoList: List<ReportEvent>) {
        ToastUtils.showToast(DynamicR.getResId("osdk_string_devtools_function_disable", "string"))
    }

    override fun refresh() {
        applyFilter()
    }

    override fun getTypeName(): String {
        return "eventInfo"
    }

    override fun flushAppLog() {
        // Pushes any buffered app log data out through the registered IAppLogService.
        ServiceManager.getService(IAppLogService::class.java).flush()
    }

    /**
     * 根据查询条件,对数据进行过滤
     */
    private fun applyFilter() {
        // Example: matching events with happenTime 3, 1, 2 sort to 1, 2, 3, and with DESC they are
        // reversed to 3, 2, 1.
        val filterList = ArrayList<ReportEvent>()
        getAllInfos().forEach {
            if (matchesFilter(it)) {
                filterList.add(it)
            }
        }
        if (filterList.size > 1) {
            filterList.sortWith(EventTimeAscComparator<ReportEvent>())
        }
        if (sortOrder == OsdkDevSortButton.SortOrder.DESC) {
            filterList.reverse()
        }
        shownInfos.postValue(filterList)
    }

    private fun matchesFilter(eventInfo: ReportEvent): Boolean {
        // Case-insensitive substring match, so the keyword "pay" keeps an event named
        // "Pay_Result".
        if (!eventInfo.eventName.contains(keyword, true)) {
            return false
        }
        // STATUS_SUCCESS keeps only successful events and STATUS_FAILURE only failed ones.
        if (status == STATUS_SUCCESS && !eventInfo.isSuccess
            || status == STATUS_FAILURE && eventInfo.isSuccess) {
            return false
        }
        return true
    }

    /**
     * Orders by happenTime ascending; elements that are not ReportEvent make the cast throw
     * ClassCastException.
     */
    class EventTimeAscComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            val eventA = a as ReportEvent
            val eventB = b as ReportEvent
            return compareValues(eventA.happenTime, eventB.happenTime)
        }
    }

}
