/*
 * Stand-in for the union component's service API.
 */
package com.bytedance.ttgame.tob.optional.union.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IUnionService : IService
