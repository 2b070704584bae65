/*
 * Receives the data of one event posted on DevEventBus.
 */
package jaldalix.optional.devtools

interface EventListener {
    fun onEvent(data: Any)
}
