/*
 * The devtools preferences: values read and written by key.
 */
package jaldalix.optional.devtools

import android.content.Context
import android.content.SharedPreferences

object SpStorage {
    const val SP_NAME = "osdk_devtools_sp"

    /**
     * The preferences are looked up on each access. Until DevTools.context is set, reads give ""
     * or 0 and writes are dropped.
     */
    private val preferences: SharedPreferences?
        get() = DevTools.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String = preferences?.getString(key, "") ?: ""

    fun getInt(key: String): Int = preferences?.getInt(key, 0) ?: 0

    /**
     * apply() stores the change in memory at once and writes it to disk in the background.
     */
    object Editor {
        fun putString(key: String, value: String) {
            preferences?.edit()?.putString(key, value)?.apply()
        }

        fun putInt(key: String, value: Int) {
            preferences?.edit()?.putInt(key, value)?.apply()
        }
    }
}
