/*
 * Stand-in for the screen record component's service API.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IScreenRecordService : IService
