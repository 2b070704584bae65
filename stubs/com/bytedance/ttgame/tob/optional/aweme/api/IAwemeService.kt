/*
 * Stand-in for the Douyin account component's service API.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IAwemeService : IService
