/*
 * Stand-in for the host SDK's init interceptor: it is run before init goes on and answers through
 * the callback whether init may go on.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity

interface InitInterceptor {
    fun intercept(activity: Activity, callback: Function2<in Boolean, in String, Unit>)
}
