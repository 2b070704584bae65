/*
 * Stand-in for the live component's service API.
 */
package com.bytedance.ttgame.tob.optional.livesdk.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface LiveSdkService : IService
