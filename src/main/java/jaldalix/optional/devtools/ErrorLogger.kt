/*
 * Keeps what the error and crash tabs show (failed requests, custom errors posted by the game) and
 * what the log tab shows (problems found by the info checks). init subscribes the custom errors;
 * report sends an entry of the crash tab as a crash report.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.bytedance.ttgame.tob.optional.devtools.api.CustomErrorInfo
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object ErrorLogger : DevToolsInitializer {
    private val errorList = CopyOnWriteArrayList<Entry>()
    private val logList = CopyOnWriteArrayList<Entry>()

    val errors = MutableLiveData<List<Entry>>()
    val logs = MutableLiveData<List<Entry>>()

    override fun init(context: Context?) {
        DevTools.subscribeCallback(EventNames.ON_CUSTOM_ERROR_TO_DEVTOOLS) {
            if (it is CustomErrorInfo) {
                record(System.currentTimeMillis(), it.errorCode, it.errorMsg, it.solution, it.throwable)
            }
        }
    }

    fun record(time: Long, code: Int, message: String, solution: String, throwable: Throwable?) {
        errorList.add(Entry(time, code, message, solution, throwable))
        errors.postValue(errorList.toList())
    }

    /**
     * Sends one entry of the crash tab to the report server as a crash report.
     */
    fun report(entry: Entry) {
        val param = JSONObject()
        try {
            param.put("crash_time", JsonUtils.formatTimeDetail(entry.time))
            param.put("error_code", entry.code)
            param.put("error_msg", entry.message)
            param.put("solution", entry.solution)
            param.put("stack_trace", JsonUtils.getStackTraceString(entry.throwable))
        } catch (e: Exception) {
        }
        DevToolsReporter.ReportSender.send(DevToolsReporter.DevToolsUrls.CRASH_URL, param, DevToolsReporter.defaultCallback)
    }

    fun log(time: Long, message: String, solution: String) {
        logList.add(Entry(time, DevToolsConstants.ErrorCodes.ERROR_CODE_NONE, message, solution, null))
        logs.postValue(logList.toList())
    }

    class Entry(
        val time: Long,
        val code: Int,
        val message: String,
        val solution: String,
        val throwable: Throwable?
    ) {
        override fun toString(): String {
            val sb = StringBuilder(JsonUtils.formatTimeDetail(time))
            if (code != DevToolsConstants.ErrorCodes.ERROR_CODE_NONE) {
                sb.append("\ncode：").append(code)
            }
            sb.append('\n').append(message)
            if (solution.isNotEmpty()) {
                sb.append("\n处理建议：").append(solution)
            }
            if (throwable != null) {
                sb.append('\n').append(JsonUtils.getStackTraceString(throwable))
            }
            return sb.toString()
        }
    }
}
