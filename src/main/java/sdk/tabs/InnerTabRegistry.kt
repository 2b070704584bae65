/*
 * The tabs meant for the SDK's own developers (crash and log) and when the drawer shows them: only
 * while a debugger was attached at prepare.
 */
package sdk.tabs

import jaldalix.optional.devtools.DebugSettings

object InnerTabRegistry {
    private val innerKeys = setOf("crash", "log")

    fun innerTabKeys(): Set<String> = innerKeys

    fun isEnabled(): Boolean = DebugSettings.debuggerAttached.value
}
