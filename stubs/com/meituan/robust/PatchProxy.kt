/*
 * Stand-in for the hot-patch library. Patching is off here: no patch is ever loaded, so proxy
 * never takes over and every method runs its own body.
 */
package com.meituan.robust

interface ChangeQuickRedirect

class PatchProxyResult(val result: Any?)

object PatchProxy {
    fun proxy(
        args: Array<out Any?>,
        current: Any?,
        redirect: ChangeQuickRedirect?,
        isStatic: Boolean,
        methodId: String
    ): PatchProxyResult? = null
}
