/*
 * Runs DevToolsComponent's prepare step when the prepare-success event fires, ignoring its
 * argument.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl

import jaldalix.optional.devtools.DevToolsComponent

object PrepareSuccessCallback : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        DevToolsComponent.onPrepare()
    }
}
