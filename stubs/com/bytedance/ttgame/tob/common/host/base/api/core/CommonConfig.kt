/*
 * Stand-in for the host SDK's game config (the values of the game's config.json).
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

class CommonConfig(
    val appId: String,
    val screenOrientation: String
)
