/*
 * Keeps the entries of one devtools tab (moduleName) and the filtered, sorted list the tab shows.
 * Subclasses add their filters, sharing and reporting.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.MutableLiveData
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevSortButton
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractInfoList<T>(val moduleName: String) {
    /**
     * Copy-on-write lets entries be added from other threads while readers work on snapshots.
     */
    private val infos = CopyOnWriteArrayList<T>()

    val shownInfos = MutableLiveData<List<T>>()

    var sortOrder = OsdkDevSortButton.SortOrder.DESC
        set(value) {
            field = value
            refresh()
        }

    init {
        // This runs from the base constructor, before a subclass's own fields are initialized, so
        // overrides must not rely on them.
        onInit()
    }

    open fun onInit() {
    }

    open fun add(element: T): Boolean = infos.add(element)

    open fun addEvents(eventInfoList: List<T>): Boolean = infos.addAll(eventInfoList)

    fun getAllInfos(): List<T> = infos.toList()

    open fun onInfosRemoved(infoList: List<T>) {
    }

    /**
     * Entries are kept; only the shown list is rebuilt.
     */
    open fun reset() {
        refresh()
    }

    open fun onDisabled(infoList: List<T>) {
    }

    open fun flushAppLog() {
    }

    abstract fun share(infoList: List<T>)

    abstract fun report(element: T)

    abstract fun refresh()

    abstract fun getTypeName(): String
}
