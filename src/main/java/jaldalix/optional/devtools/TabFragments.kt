/*
 * The drawer's list tabs. Each shows, one row per entry, the list its recorder keeps, and follows
 * it while the view is shown; a tap on a row of the network, crash or event tab reports that
 * entry. The feedback tab takes a message and a rating, keeps them as a draft in the feedback store
 * and submits them.
 */
package jaldalix.optional.devtools

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import jaldalix.android.arch.lifecycle.LiveData
import jaldalix.android.arch.lifecycle.Observer

abstract class InfoListFragment<T>(private val name: String, private val pageKey: String) :
    DevToolsBaseFragment() {
    private var observer: Observer<List<T>>? = null

    abstract fun source(): LiveData<List<T>>

    open fun rows(list: List<T>): List<T> = list

    open fun report(item: T) {
    }

    override fun getFragmentName(): String = name

    override fun getPageKey(): String = pageKey

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1)
        var shown = emptyList<T>()
        observer = Observer<List<T>> { list ->
            shown = rows(list.orEmpty())
            adapter.clear()
            adapter.addAll(shown.map { it.toString() })
        }.also { source().observeForever(it) }
        return ListView(inflater.context).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ -> report(shown[position]) }
        }
    }

    override fun onDestroyView() {
        observer?.let { source().removeObserver(it) }
        super.onDestroyView()
    }
}

class ErrorFragment : InfoListFragment<ErrorLogger.Entry>("ErrorFragment", "error") {
    override fun source() = ErrorLogger.errors

    companion object {
        fun newInstance(bundle: Bundle?) = ErrorFragment().apply { bundle?.let { arguments = it } }
    }
}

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

class NetworkFragment : InfoListFragment<NetworkInfo>("NetworkFragment", "network") {
    override fun source() = NetworkInfoList.shownInfos

    override fun report(item: NetworkInfo) = NetworkInfoList.report(item)

    companion object {
        fun newInstance(bundle: Bundle?) = NetworkFragment().apply { bundle?.let { arguments = it } }
    }
}

class EventFragment : InfoListFragment<ReportEvent>("EventFragment", "event") {
    override fun source() = DevEventReporter.shownInfos

    override fun report(item: ReportEvent) = DevEventReporter.report(item)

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
            setText(FeedbackHolder.getMessage())
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    FeedbackManager.getFeedbackStore().message = s?.toString() ?: ""
                }
            })
        }
        val rating = RatingBar(context).apply {
            numStars = 5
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
