/*
 * Stand-in for the CPS component's service API.
 */
package com.bytedance.ttgame.tob.optional.cps.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface ICpsService : IService
