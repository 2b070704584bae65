/*
 * Starts, at service creation, the parts that must catch events from the first one on: the
 * method-call converter and the error log.
 */
package jaldalix.optional.devtools

object CreateInitializer {
    fun init() {
        listOf<DevToolsInitializer>(MethodInvokeReporter, ErrorLogger).forEach {
            it.init(DevTools.context)
        }
    }
}
