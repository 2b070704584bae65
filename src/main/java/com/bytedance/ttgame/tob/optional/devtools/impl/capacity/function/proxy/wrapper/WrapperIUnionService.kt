/*
 * The method-call capture's wrapper for IUnionService; the API has no members the module
 * calls, so the wrapper has nothing to pass on.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper

import com.bytedance.ttgame.tob.optional.union.api.IUnionService

object WrapperIUnionService : IUnionService
