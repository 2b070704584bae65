/*
 * Callback through which each registered listener receives the manager's lifecycle stages.
 */
package jaldalix.optional.devtools

internal interface LifecycleListener {
    fun handleLifecycle(type: ProxyServiceManager.LifecycleStage)
}
