/*
 * Stand-in for the host SDK's factory callback.
 */
package com.bytedance.ttgame.tob.common.host.framework.callback

interface IFactory<T> {
    fun create(): T
}
