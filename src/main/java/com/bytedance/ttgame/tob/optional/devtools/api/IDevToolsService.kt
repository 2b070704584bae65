/*
 * What the SDK calls on the dev-tools service beside the host's optional-service lifecycle.
 */
package com.bytedance.ttgame.tob.optional.devtools.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IDevToolsService : IService {
    fun appLogEncryptEnable(): Boolean

    fun postCustomError(customError: CustomErrorInfo)
}
