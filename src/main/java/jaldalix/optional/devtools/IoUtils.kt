/*
 * Small helpers for streams and item lists.
 */
package jaldalix.optional.devtools

import java.io.Closeable

object IoUtils {
    /**
     * Null is ignored and any failure on close is dropped.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * With duplicate keys, the first match wins.
     */
    fun findItem(items: List<SettingsItem>, key: String): SettingsItem? = items.firstOrNull { it.key == key }
}

/**
 * Gives null for a null list or an out-of-range index, such as index 3 of a 3-item list.
 */
fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)
