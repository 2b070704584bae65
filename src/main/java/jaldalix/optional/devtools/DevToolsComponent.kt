/*
 * Passes the service's create and prepare stages on to the method-call capture.
 */
package jaldalix.optional.devtools

object DevToolsComponent {
    fun onCreate() {
        ProxyServiceManager.onCreate()
    }

    fun onPrepare() {
        ProxyServiceManager.onPrepare()
    }
}
