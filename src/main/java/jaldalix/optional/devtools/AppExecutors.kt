/*
 * The executors of the module: one background thread for collecting and recording, a small pool
 * for network reports, and the main thread.
 */
package jaldalix.optional.devtools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AppExecutors {
    private val background: ExecutorService = Executors.newSingleThreadExecutor()
    private val network: ExecutorService = Executors.newFixedThreadPool(3)
    private val main = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun backgroundExecutor(): Executor = background

    fun networkIO(): Executor = network

    fun mainThread(): Executor = main
}
