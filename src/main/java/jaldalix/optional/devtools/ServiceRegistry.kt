/*
 * What the function tab knows of each component: the key of each service's component, its label,
 * the display name of each method, and the methods a game must call.
 */
package jaldalix.optional.devtools

object ServiceRegistry {
    val serviceNames = mapOf(
        "GBCommonSDK" to "common",
        "IUnionService" to "union",
        "ICpsService" to "cps",
        "IShareService" to "share",
        "LiveSdkService" to "livesdk",
        "ICloudGameService" to "cloudgame",
        "ITeamPlayService" to "teamplay",
        "IScreenRecordService" to "screenrecord",
        "IAwemeService" to "aweme",
        "IGameRoleService" to "gamerole"
    )

    private val componentLabels = mapOf(
        "common" to "基础能力",
        "union" to "融合",
        "cps" to "CPS",
        "share" to "分享",
        "livesdk" to "直播",
        "cloudgame" to "云游戏",
        "teamplay" to "组队",
        "screenrecord" to "录屏",
        "aweme" to "抖音",
        "gamerole" to "游戏角色"
    )

    val methodNames = mapOf(
        "ICloudGameService.login" to "云游戏登录",
        "ICloudGameService.pay" to "云游戏支付",
        "ICloudGameService.loginByGameAccount" to "游戏账号登录",
        "ICloudGameService.logoutByGameAccount" to "游戏账号登出",
        "ICloudGameService.sendMessage" to "发送自定义消息",
        "ICloudGameService.exitCloud" to "退出云游戏"
    )

    val flaggedMethods = setOf("ICloudGameService.login", "ICloudGameService.pay")

    fun componentLabel(compKey: String): String = componentLabels[compKey] ?: compKey
}
