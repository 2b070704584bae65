/*
 * The method-call capture's wrapper for IShareService; the API has no members the module
 * calls, so the wrapper has nothing to pass on.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper

import com.bytedance.ttgame.tob.optional.share.api.IShareService

object WrapperIShareService : IShareService
