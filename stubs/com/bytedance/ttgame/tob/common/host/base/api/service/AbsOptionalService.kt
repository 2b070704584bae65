/*
 * Stand-in for the host SDK's base class of an optional service: the host creates the service and
 * calls onCreate with the application context.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context

abstract class AbsOptionalService {
    open fun onCreate(context: Context?) {
    }
}
