/*
 * Declares a single init hook that takes a possibly null Context.
 */
package jaldalix.optional.devtools

import android.content.Context

interface DevToolsInitializer {

    fun init(context: Context?)
}
