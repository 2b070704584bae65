/*
 * Stand-in for the team play component's service API.
 */
package com.bytedance.ttgame.tob.optional.teamplay.api.service

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface ITeamPlayService : IService
