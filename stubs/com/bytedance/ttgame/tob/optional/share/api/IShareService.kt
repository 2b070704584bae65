/*
 * Stand-in for the share component's service API.
 */
package com.bytedance.ttgame.tob.optional.share.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IShareService : IService
