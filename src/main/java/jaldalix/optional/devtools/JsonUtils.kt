/*
 * Formatting helpers of the module: times, JSON dumps with a title, and the clipboard.
 */
package jaldalix.optional.devtools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object JsonUtils {
    private const val INDENT = 2

    fun formatTime(time: Long): String = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(time))

    fun formatTimeDetail(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Date(time))

    /**
     * The title on its own line, then the JSON indented.
     */
    fun format(title: String, json: JSONObject): String = "$title\n${json.toString(INDENT)}"

    fun convertJson(json: JSONObject): String = json.toString()

    fun mapToJson(map: Map<String, String>?): JSONObject = JSONObject(map ?: emptyMap<String, String>())

    /**
     * The parameters every devtools report shares besides those the reporter adds: the time.
     */
    fun getCommonParamsJson(): String =
        JSONObject().put("time", formatTimeDetail(System.currentTimeMillis())).toString()

    /**
     * The object under key in the JSON text; an empty object when the text or the key is missing.
     */
    fun getJsonObject(text: String, key: String): JSONObject =
        try {
            JSONObject(text).optJSONObject(key) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }

    fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)

    fun throwableToJson(throwable: Throwable?): JSONObject {
        val json = JSONObject()
        if (throwable != null) {
            json.put("class", throwable.javaClass.name)
            json.put("message", throwable.message ?: "")
            json.put("stack", getStackTraceString(throwable))
        }
        return json
    }

    fun isVersionSegments(segments: List<String>): Boolean =
        segments.all { it.isNotEmpty() && it.all(Char::isDigit) }

    /**
     * Puts the text on the clipboard under label and tells the user with toastMessage.
     */
    fun copyToClipboard(text: String, toastMessage: String, label: String) {
        val context = DevTools.context ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtils.show(toastMessage)
    }
}
