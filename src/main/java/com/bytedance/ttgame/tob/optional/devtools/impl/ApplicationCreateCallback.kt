/*
 * Runs when the application-create event fires: the stored feedback is restored and the network
 * capture starts then, with the context the service was created with.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl

import android.content.Context
import jaldalix.optional.devtools.DevToolsInitializer
import jaldalix.optional.devtools.FeedbackStore
import jaldalix.optional.devtools.NetworkReporter

class ApplicationCreateCallback(private val context: Context?) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        listOf<DevToolsInitializer>(FeedbackStore, NetworkReporter).forEach { it.init(context) }
    }
}
