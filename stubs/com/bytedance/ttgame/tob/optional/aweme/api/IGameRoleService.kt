/*
 * Stand-in for the game role component's service API.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IGameRoleService : IService
