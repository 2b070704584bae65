/*
 * Debug state found at run time; a debugger seen at prepare turns on the detailed network dumps.
 */
package jaldalix.optional.devtools

object DebugSettings {
    val debuggerAttached = Setting(false)

    class Setting<T>(initial: T) {
        @Volatile
        var value: T = initial
            private set

        fun update(value: T) {
            this.value = value
        }
    }
}
