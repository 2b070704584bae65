/*
 * Holds one diagnostic entry: a key and value, a status string, optional description, reason and
 * solution, and an expand flag for display. The fluent setters return the same instance, so the
 * companion factories can build preset entries in one expression. The json getter assembles a new
 * JSONObject from the current fields on every read, and both toString and copyToClipboard go
 * through it.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import org.json.JSONException
import org.json.JSONObject

class SettingsItem(val key: String) {

    private var value: String = ""
    private var status: String = "未开始"
    private var desc: String = ""
    private var reason: String = ""
    private var solution: String = ""
    private var toggled: Boolean = false

    /**
     * Built anew on each read, so it always reflects the latest setters. Status is always written.
     * The key entry is skipped when key is empty, and desc, reason and solution are skipped when
     * empty. Example: key "a" and value "1" with no other setters give {"a":"1","status":"未开始"}.
     */
    val json: JSONObject
        get() {
            val json = JSONObject()
            try {
                if (key.isNotEmpty()) {
                    json.put(key, value)
                }
                // Written after the key entry, so an item whose key is "status" ends up with its
                // status text under that name.
                json.put(KEY_STATUS, status)
                if (desc.isNotEmpty()) {
                    json.put(KEY_DESC, desc)
                }
                if (reason.isNotEmpty()) {
                    json.put(KEY_REASON, reason)
                }
                if (solution.isNotEmpty()) {
                    json.put(KEY_SOLUTION, solution)
                }
            } catch (ignored: JSONException) {}
            return json
        }

    fun setValue(value: String): SettingsItem {
        this.value = value
        return this
    }

    fun setStatus(status: String): SettingsItem {
        this.status = status
        return this
    }

    fun setValueAndStatus(value: String, status: String): SettingsItem {
        this.value = value
        this.status = status
        return this
    }

    fun setDesc(desc: String): SettingsItem {
        this.desc = desc
        return this
    }

    fun setReasonAndSolution(reason: String, solution: String): SettingsItem {
        this.reason = reason
        this.solution = solution
        return this
    }

    fun getValue(): String {
        return value
    }

    fun getStatus(): String {
        return status
    }

    fun getDesc(): String {
        return desc
    }

    fun getReason(): String {
        return reason
    }

    fun getSolution(): String {
        return solution
    }

    fun isToggled(): Boolean {
        return toggled
    }

    /**
     * Value and status don't count here; only the three detail fields decide whether there is
     * anything to expand.
     */
    fun hasContent(): Boolean {
        return desc.isNotEmpty() || reason.isNotEmpty() || solution.isNotEmpty()
    }

    // Only items with details can be expanded
    fun toggle() {
        if (hasContent()) {
            toggled = !toggled
        }
    }

    override fun toString(): String {
        return JsonUtils.format(key, json)
    }

    /**
     * Copies the formatted text from toString, together with a string resource looked up by name
     * and a fixed label.
     */
    fun copyToClipboard() {
        JsonUtils.copyToClipboard(toString(),
            StringResources.getString(DynamicR.getResId("osdk_string_devtools_copy_to_clipboard","string")),
            "settingsEntityItem")
    }

    companion object {
        private const val KEY_STATUS = "status"
        private const val KEY_DESC = "desc"
        private const val KEY_REASON = "reason"
        private const val KEY_SOLUTION = "solution"

        /**
         * Each factory wraps the constructor and setValueAndStatus. detecting stores an empty
         * value, while detectingWithValue keeps the one it is given.
         */
        fun success(key: String, value: String): SettingsItem {
            return SettingsItem(key).setValueAndStatus(value, "成功")
        }

        fun detecting(key: String): SettingsItem {
            return SettingsItem(key).setValueAndStatus("", "检测中")
        }

        fun detectingWithValue(key: String, value: String): SettingsItem {
            return SettingsItem(key).setValueAndStatus(value, "检测中")
        }
    }

}
