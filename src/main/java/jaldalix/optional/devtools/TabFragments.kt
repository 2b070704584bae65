/*
 * The drawer's list tabs. Each shows, one row per entry, the list its recorder keeps, and follows
 * it while the view is shown; a tap on a row of the network, crash or event tab reports that
 * entry. The network and event tabs show above their list the controls that their list offers:
 * keyword, choices, sort and share of the shown entries. The feedback tab takes a message and a
 * rating, keeps them as a draft in the feedback store and submits them.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevShareButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn.OsdkDevSortButton
import com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.menu.OsdkDevDropMenu

/**
 * Builds its view in code: a scrolling control bar above a list of rows made with toString().
 * Subclasses supply the source and may narrow the rows, add controls or handle a tap.
 */
abstract class InfoListFragment<T>(private val name: String, private val pageKey: String) :
    DevToolsBaseFragment() {
    /**
     * One undo action for each follow call. They run and are cleared in onDestroyView, so no
     * observer outlives the view.
     */
    private val stops = mutableListOf<() -> Unit>()

    abstract fun source(): LiveData<List<T>>

    /**
     * Adds the controls shown above the list; shown gives the entries the list shows.
     */
    open fun addControls(bar: LinearLayout, shown: () -> List<T>) {
    }

    /**
     * Observes data until the view is destroyed.
     */
    protected fun <V> follow(data: LiveData<V>, observer: Observer<V>) {
        // observeForever is not bound to a lifecycle, so only the matching entry in stops removes
        // this observer.
        data.observeForever(observer)
        stops += { data.removeObserver(observer) }
    }

    open fun rows(list: List<T>): List<T> = list

    open fun report(item: T) {
    }

    override fun getFragmentName(): String = name

    override fun getPageKey(): String = pageKey

    /**
     * shown is shared by the observer, the tap listener and the controls, so all of them see the
     * latest rows. The adapter is filled from shown in the same order, so a row's position indexes
     * shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1)
        var shown = emptyList<T>()
        // If the source already holds a value, observeForever delivers it at once, so the rows are
        // filled before the view is returned.
        follow(source(), Observer { list ->
            shown = rows(list.orEmpty())
            adapter.clear()
            adapter.addAll(shown.map { it.toString() })
        })
        val listView = ListView(inflater.context).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ -> report(shown[position]) }
        }
        val bar = LinearLayout(inflater.context)
        // Passed as a function so the controls read the rows at the moment they act, not the rows
        // present when the bar was built.
        addControls(bar) { shown }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // The bar sits in a horizontal scroll view so that many controls do not squeeze one
            // another.
            addView(HorizontalScrollView(context).apply { addView(bar) })
            // A height of 0 with weight 1 gives the list all the height left below the bar.
            addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onDestroyView() {
        // The observers are removed before the base class tears down the view.
        stops.forEach { it() }
        stops.clear()
        super.onDestroyView()
    }
}

/**
 * A tab over an info list with filters: a keyword field, the list's choices as drop menus, the
 * sort button and sharing of the shown entries.
 */
abstract class FilterListFragment<T>(name: String, pageKey: String, private val list: AbstractInfoList<T>) :
    InfoListFragment<T>(name, pageKey) {
    /**
     * Subclasses delegate this to their list's keyword, so the field reads from and writes to the
     * list itself.
     */
    abstract var keyword: String

    abstract fun addMenus(bar: LinearLayout)

    override fun source() = list.shownInfos

    override fun report(item: T) = list.report(item)

    override fun addControls(bar: LinearLayout, shown: () -> List<T>) {
        bar.addView(EditText(bar.context).apply {
            hint = "关键字"
            minEms = 6
            // The field starts from the keyword the list keeps, so a recreated view shows the last
            // filter. Each edit writes the keyword back.
            setText(keyword)
            addTextChangedListener(AfterTextChanged { keyword = it })
        })
        addMenus(bar)
        bar.addView(OsdkDevSortButton(bar.context).apply {
            // The button starts at the list's current order, and a new order is written back to
            // the list.
            sortOrder = list.sortOrder
            setSortListener(object : OsdkDevSortButton.SortListener {
                override fun onSort(sortOrder: OsdkDevSortButton.SortOrder) {
                    list.sortOrder = sortOrder
                }
            })
        })
        bar.addView(OsdkDevShareButton(bar.context).apply {
            setShareListener(object : OsdkDevShareButton.ShareListener {
                // Only the rows shown at that moment are shared, after the list's filters, not the
                // whole list.
                override fun onShare() = list.share(shown())
            })
        })
    }

    /**
     * Adds a drop menu of the items, on the selected one, that hands each choice to select.
     */
    protected fun menu(bar: LinearLayout, items: List<String>, selected: String, select: (String) -> Unit) =
        OsdkDevDropMenu(bar.context).apply {
            setItems(items)
            setSelectItem(selected)
            // The listener is set after setSelectItem, so the initial selection does not call
            // select. The byUser flag is ignored.
            setItemSelectListener(object : OsdkDevDropMenu.ItemSelectListener {
                override fun onItemSelected(item: String, byUser: Boolean) = select(item)
            })
            // Menus are added in the order they are made, so they sit between the keyword field
            // and the sort button.
            bar.addView(this)
        }
}

/**
 * Hands the text to action after each change.
 */
private class AfterTextChanged(private val action: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
}

/**
 * A tap does nothing here, because report is not overridden.
 */
class ErrorFragment : InfoListFragment<ErrorLogger.Entry>("ErrorFragment", "error") {
    override fun source() = ErrorLogger.errors

    companion object {
        fun newInstance(bundle: Bundle?) = ErrorFragment().apply { bundle?.let { arguments = it } }
    }
}

/**
 * Reads the same list as the error tab but keeps only entries that carry a throwable. A tap
 * reports the entry.
 */
class CrashFragment : InfoListFragment<ErrorLogger.Entry>("CrashFragment", "crash") {
    override fun source() = ErrorLogger.errors

    override fun rows(list: List<ErrorLogger.Entry>) = list.filter { it.throwable != null }

    override fun report(item: ErrorLogger.Entry) = ErrorLogger.report(item)

    companion object {
        fun newInstance(bundle: Bundle?) = CrashFragment().apply { bundle?.let { arguments = it } }
    }
}

class LogFragment : InfoListFragment<ErrorLogger.Entry>("LogFragment", "log") {
    override fun source() = ErrorLogger.logs

    companion object {
        fun newInstance(bundle: Bundle?) = LogFragment().apply { bundle?.let { arguments = it } }
    }
}

class FunctionFragment : InfoListFragment<FunctionBean>("FunctionFragment", "function") {
    override fun source() = FunctionInfoReporter.functions

    companion object {
        fun newInstance(bundle: Bundle?) = FunctionFragment().apply { bundle?.let { arguments = it } }
    }
}

/**
 * The menus appear in this order: result, host, path, method.
 */
class NetworkFragment : FilterListFragment<NetworkInfo>("NetworkFragment", "network", NetworkInfoList) {
    override var keyword by NetworkInfoList::keyword

    override fun addMenus(bar: LinearLayout) {
        menu(bar, NetworkInfoList.resultOptions, NetworkInfoList.result) { NetworkInfoList.result = it }
        val hosts = menu(bar, NetworkInfoList.hostList, NetworkInfoList.host) { NetworkInfoList.host = it }
        // The host and path menus start from the current lists. They then take new options while
        // the view is shown, and the observers are stopped in onDestroyView.
        follow(NetworkInfoList.hostOptions, Observer { hosts.setItems(it.orEmpty()) })
        val paths = menu(bar, NetworkInfoList.pathList, NetworkInfoList.path) { NetworkInfoList.path = it }
        follow(NetworkInfoList.pathOptions, Observer { paths.setItems(it.orEmpty()) })
        menu(bar, NetworkInfoList.methodOptions, NetworkInfoList.method) { NetworkInfoList.method = it }
    }

    companion object {
        /**
         * A null bundle leaves the arguments unset.
         */
        fun newInstance(bundle: Bundle?) = NetworkFragment().apply { bundle?.let { arguments = it } }
    }
}

class EventFragment : FilterListFragment<ReportEvent>("EventFragment", "event", DevEventReporter) {
    override var keyword by DevEventReporter::keyword

    override fun addMenus(bar: LinearLayout) {
        menu(bar, DevEventReporter.getStatusOptions(), DevEventReporter.status) { DevEventReporter.status = it }
    }

    companion object {
        fun newInstance(bundle: Bundle?) = EventFragment().apply { bundle?.let { arguments = it } }
    }
}

class FeedbackFragment : DevToolsBaseFragment() {
    override fun getFragmentName(): String = "FeedbackFragment"

    override fun getPageKey(): String = "feedback"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val messageInput = EditText(context).apply {
            // The form starts from FeedbackHolder's values, while each edit writes to the store
            // that FeedbackManager returns.
            setText(FeedbackHolder.getMessage())
            addTextChangedListener(AfterTextChanged { FeedbackManager.getFeedbackStore().message = it })
        }
        val rating = RatingBar(context).apply {
            numStars = 5
            // A step of 1 allows only whole stars, so toInt() loses nothing.
            stepSize = 1f
            this.rating = FeedbackHolder.getRating().toFloat()
            setOnRatingBarChangeListener { _, value, _ -> FeedbackManager.getFeedbackStore().rating = value.toInt() }
        }
        val submit = Button(context).apply {
            text = "提交"
            setOnClickListener {
                FeedbackManager.submit(object : FeedbackManager.ResultCallback {
                    override fun onResult(code: Int, message: String) {
                        ToastUtils.show(message)
                        // A sent feedback is cleared from the store, and so from the form.
                        if (code == 0) {
                            messageInput.setText("")
                            rating.rating = 0f
                        }
                    }
                })
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(messageInput)
            addView(rating)
            addView(submit)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?) = FeedbackFragment().apply { bundle?.let { arguments = it } }
    }
}
