/*
 * Splits a "Service.method" key into its service and method.
 */
package jaldalix.optional.devtools

object ServiceNames {
    fun serviceOf(serviceAndMethod: String): String = serviceAndMethod.substringBefore('.')

    fun methodOf(serviceAndMethod: String): String = serviceAndMethod.substringAfter('.', "")
}
