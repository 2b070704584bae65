/*
 * The method-call capture's wrapper for IGameRoleService; the API has no members the module
 * calls, so the wrapper has nothing to pass on.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.capacity.function.proxy.wrapper

import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService

object WrapperIGameRoleService : IGameRoleService
