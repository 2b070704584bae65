/*
 * Whether the app log is sent encrypted: read once from the devtools preferences at init, and on
 * when nothing is stored.
 */
package jaldalix.optional.devtools

import android.content.Context

object AppLogEncryptConfig {
    private const val KEY_APP_LOG_ENCRYPT_ENABLE = "sp_key_app_log_encrypt_enable"

    @Volatile
    private var appLogEncryptEnable = true

    fun init(context: Context?) {
        appLogEncryptEnable = context?.getSharedPreferences(SpStorage.SP_NAME, Context.MODE_PRIVATE)
            ?.getBoolean(KEY_APP_LOG_ENCRYPT_ENABLE, true) ?: true
    }

    fun getAppLogEncryptEnableValue(): Boolean = appLogEncryptEnable
}
