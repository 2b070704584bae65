/*
 * Records which startup stages have been reached as bit flags in one atomic integer. Each on* call
 * ORs in its own flag, so stages may be marked in any order and repeats change nothing.
 */
package jaldalix.optional.devtools

import java.util.concurrent.atomic.AtomicInteger

object AppLifecycleStatus {

    private const val UNKNOWN = 0x00

    private const val APPLICATION_CREATE = 0x01

    private const val PREPARE = 0x02

    private const val INIT_INTERCEPTOR = 0x04

    private const val INIT = 0x08

    private val status = AtomicInteger(UNKNOWN)

    fun getStatus(): Int {
        return status.get()
    }

    fun isCreated(): Boolean {
        // The check is numeric, so any flag set counts; for example, a status of 0x02 (prepare
        // only) returns true.
        return status.get() >= APPLICATION_CREATE
    }

    @Synchronized
    fun onApplicationCreate() {
        status.set(status.get() or APPLICATION_CREATE)
    }

    @Synchronized
    fun onPrepare() {
        status.set(status.get() or PREPARE)
    }

    @Synchronized
    fun onInitInterceptor() {
        status.set(status.get() or INIT_INTERCEPTOR)
    }

    @Synchronized
    fun onInit() {
        status.set(status.get() or INIT)
    }
}
