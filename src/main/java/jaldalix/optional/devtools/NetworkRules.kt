/*
 * The rules of the network tab: which captured requests it keeps (not the dev tools' own report
 * calls), whether reports can be sent (the host gave an app id), and whether entries print as the
 * full JSON dump (a debugger was attached at prepare).
 */
package jaldalix.optional.devtools

class NetworkRules(private val reportPath: String) {

    val filter = Filter { !it.path.contains(reportPath) }

    fun isReportEnabled(): Boolean = !DevTools.config?.appId.isNullOrEmpty()

    fun interface Filter {
        fun accept(networkInfo: NetworkInfo): Boolean
    }

    object Holder {
        val rules = NetworkRules("/cloud_utools/invoke/")
    }

    object Settings {
        fun isDebugEnabled(): Boolean = DebugSettings.debuggerAttached.value
    }
}
