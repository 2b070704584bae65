/*
 * Collects identifier values for one diagnostic board section and checks them against each other
 * as SDK events arrive. duplicate hands registerItems to an executor, which fills the shared items
 * list with placeholder entries and subscribes callbacks by event name. The init-success callback
 * fills the app-level ids, and the application-create callback drops the id that the configured
 * osdkType does not use. The login and pay callbacks both go through handleEvent. Each callback
 * marks entries as success or error with a reason and solution, then passes the whole list to
 * InfoManager.refresh.
 */
package jaldalix.optional.devtools

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.CopyOnWriteArrayList

object OtherInfo : SettingsGroup("其他信息", InfoManager.getSection()) {
    const val TAG = "EntityKeyInfo"

    /**
     * When this is non-null, every method first passes its arguments to PatchProxy.proxy; a
     * non-null return there makes the method stop early, returning that result's value where the
     * method has a return type.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // region private members
    override fun getTag(): String {
        return TAG
    }

    /**
     * Copy-on-write, so additions on the executor thread and removals inside event callbacks never
     * throw ConcurrentModificationException for code iterating the list at the same time.
     */
    private val items = CopyOnWriteArrayList<SettingsItem>()

    // endregion

    // region Override
    override fun duplicate(): SettingsGroup {
        PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "bc649a8460694edb02faef237758a90f")?.let { return it.result as SettingsGroup }

        // Registration runs off the calling thread; each call schedules it again and returns this
        // same object rather than a new copy.
        AppExecutors.backgroundExecutor().execute(::registerItems)

        return this
    }
    // endregion

    // region private methods
    private fun registerItems() {
        PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "8e4c94fce24222a2a98d051708716353")?.let { return }

        // 应用相关id
        items += SettingsItem.detectingWithValue("app_id", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("aid", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("install_id", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("random_iid", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("bd_did", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("hash_did", "初始化完成后显示")
        items += SettingsItem.detectingWithValue("apm_insight_did", "初始化完成后显示")
        // 注册初始化结果事件
        DevTools.subscribeCallback("osdk_init_success") {
            PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, "3197c417f64bf4f472cc40ee1779b11b")?.let { return@subscribeCallback }

            // A missing config gives an empty app id, so the aid check below then flags an error
            // unless aid is also empty.
            val appid = DevTools.config?.appId ?: ""
            IoUtils.findItem(items, "app_id")?.setValueAndStatus(appid, "成功")
            IoUtils.findItem(items, "aid")?.setValueAndStatus(AppInfo.getAid(), "成功")
            // This runs after aid was marked success, so a mismatch overwrites that status with
            // the error and its explanation.
            if (AppInfo.getAid() != appid) {
                IoUtils.findItem(items, "aid")?.setStatus("错误")?.setReasonAndSolution("aid 设置错误", "抖音游戏SDK目前已经融合转化SDK（巨量投广），请不要再调用 AppLog 任何接口，以免发生数据错误")
            }
            IoUtils.findItem(items, "install_id")?.setValueAndStatus(AppInfo.getInstallId(), "成功")
            IoUtils.findItem(items, "random_iid")?.setValueAndStatus(AppInfo.getRandomIid(), "成功")
            IoUtils.findItem(items, "bd_did")?.setValueAndStatus(AppInfo.getBdDid(), "成功")
            IoUtils.findItem(items, "hash_did")?.setValueAndStatus(AppInfo.getHashDid(), "成功")
            IoUtils.findItem(items, "apm_insight_did")?.setValueAndStatus(AppInfo.getApmInsightDid(), "成功")

            InfoManager.refresh(items)
        }

        // 登录后相关id
        items += SettingsItem.detectingWithValue("sdk_open_id", "登录成功后显示")
        items += SettingsItem.detectingWithValue("game_user_id", "登录成功后显示")

        DevTools.subscribeCallback("osdk_on_application_create") {
            PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, "7c6c26cd672197dad983fcdb06237fc4")?.let { return@subscribeCallback }
            // 官方参数
            val sdkOpenId = IoUtils.findItem(items, "sdk_open_id")
            // Official builds drop sdk_open_id and Merge builds drop game_user_id; for any other
            // osdkType both entries stay in the list.
            if ("Android_Official" == DevTools.coreService.osdkType) {
                sdkOpenId?.let { items -= it }
            }
            // 融合参数
            val gameUserId = IoUtils.findItem(items, "game_user_id")
            if (DevTools.coreService.osdkType == "Android_Merge") {
                gameUserId?.let { items -= it }
            }

            InfoManager.refresh(items)
        }

        // 登录或支付上报时设置参数
        items += SettingsItem.detectingWithValue("unique_id", "登录成功后显示")
        items += SettingsItem.detectingWithValue("user_unique_id", "登录成功后显示")

        DevTools.subscribeCallback("osdk_login_result") {
            PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, "eac90c97183ab3c82c696be7775f3517")?.let { return@subscribeCallback }
            handleEvent(it)
        }

        DevTools.subscribeCallback("osdk_pay_result") {
            PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, "a8d7408f1d8b6db6298c408402a30dd1")?.let { return@subscribeCallback }
            handleEvent(it)
        }

        // Shows the placeholder values right away, before any subscribed event fires.
        InfoManager.refresh(items)
    }

    private fun handleEvent(evt: Any) {
        PatchProxy.proxy(arrayOf(evt), this, changeQuickRedirect, false, "87df37b91888793c9d6ed47857485196")?.let { return }

        // Login and pay results both arrive here; any payload that is not a ReportEvent is
        // ignored.
        if (evt !is ReportEvent) return

        try {
            val result = evt.eventParams?.optJSONObject("params")?.optString("result", "") ?: ""
            // 如果不是成功, 则不需要判断
            if (result == "fail") return

            val sdkOpenId = evt.eventParams?.optJSONObject("params")?.optString("sdk_open_id", "") ?: ""
            val gameUserId = evt.eventParams?.optJSONObject("params")?.optString("game_user_id", "") ?: ""

            // 填入显示
            val sdkOpenIdItem = IoUtils.findItem(items, "sdk_open_id")
            sdkOpenIdItem?.setValueAndStatus(sdkOpenId, "成功")

            val gameUserIdItem = IoUtils.findItem(items, "game_user_id")
            gameUserIdItem?.setValueAndStatus(gameUserId, "成功")

            // 结果参数
            val userId: String
            // userId is the value that the header and optional ids must match: sdk_open_id for
            // Android_Merge and Android_GameId, game_user_id for Android_Official, and empty
            // otherwise.
            val osdkType: String = DevTools.coreService.osdkType
            if (osdkType == "Android_Merge" || osdkType == "Android_GameId") {
                userId = sdkOpenId
            } else if (osdkType == "Android_Official") {
                userId = gameUserId
            } else {
                userId = ""
            }

            if (osdkType == "Android_Merge") {
                // 融合, sdk_open_id 不为空
                if (sdkOpenId.isEmpty() && sdkOpenIdItem != null) {
                    sdkOpenIdItem.setStatus("错误").setReasonAndSolution("osdk_type 设置为 Android_Merge 时, 登录后 sdk_open_id 为空", "登录后 sdk_open_id 为空表现不符合预期, 请反馈至抖音游戏SDK服务台进行排查")
                }

            } else if (osdkType == "Android_GameId") {
                // 开发者ID模式, sdk_open_id game_user_id 都不为空
                if (sdkOpenId.isEmpty() && sdkOpenIdItem != null) {
                    sdkOpenIdItem.setStatus("错误").setReasonAndSolution("osdk_type 设置为 Android_GameId 时, 登录后 sdk_open_id 为空", "登录后 sdk_open_id 为空表现不符合预期, 请排查登录时是否传入 game_user_id, 若有传入 game_user_id 仍然有数据为空, 请反馈至抖音游戏SDK服务台进行排查")
                }
                if (gameUserId.isEmpty() && gameUserIdItem != null) {
                    gameUserIdItem.setStatus("错误").setReasonAndSolution("osdk_type 设置为 Android_GameId 时, 登录后 game_user_id 为空", "登录后 game_user_id 为空表现不符合预期, 请排查登录时是否传入 game_user_id, 若有传入 game_user_id 仍然有数据为空, 请反馈至抖音游戏SDK服务台进行排查")
                }
            } else if (osdkType == "Android_Official") {
                // 官方, game_user_id 不为空
                if (gameUserId.isEmpty() && gameUserIdItem != null) {
                    gameUserIdItem.setStatus("错误").setReasonAndSolution("osdk_type 设置为 Android_Official 时, 登录归因后 game_user_id 为空", "登录归因后 game_user_id 为空表现不符合预期, 请排查调用登录归因接口时是否有传入 game_user_id, 若有传入 game_user_id 仍然有数据为空, 请反馈至抖音游戏SDK服务台进行排查")
                }
            } else {
                // With no recognised osdkType, any login or pay report counts as the error, so
                // both entries are flagged whatever their values.
                if (sdkOpenIdItem != null) {
                    sdkOpenIdItem.setStatus("错误").setReasonAndSolution("osdk_type 不设置时, 有登录事件上报", "如果接入流水分账能力, 请设置 config.json 中的 osdk_type 字段; 如果不接入流水分账能力, 请不要调用流水分账接口")
                }
                if (gameUserIdItem != null) {
                    gameUserIdItem.setStatus("错误").setReasonAndSolution("osdk_type 不设置时, 有登录事件上报", "如果接入流水分账能力, 请设置 config.json 中的 osdk_type 字段; 如果不接入流水分账能力, 请不要调用流水分账接口")
                }
            }

            // Appends to any reason and solution already set above. For example, an existing
            // reason "A" becomes "A; " followed by the length message, so both problems stay
            // visible.
            if (gameUserId.length > 50) {
                gameUserIdItem?.let {
                    it.setStatus("错误")?.setReasonAndSolution(
                        joinMessages(it.getReason(), "当前 game_user_id 长度过长, 超过 50 个字符"),
                        joinMessages(it.getSolution(), "game_user_id 长度超过 50 个字符会被截断, 请调整 game_user_id 长度"),
                    )
                }
            }

            // Header中包含的登录信息
            val unique = IoUtils.findItem(items, "unique_id")
            val uniqueIdValue = evt.eventHeader?.optJSONObject("custom")?.optString("unique_id", "") ?: ""
            unique?.setStatus("成功")?.setValue(uniqueIdValue)
            // Example: with Android_Official and game_user_id "u1", a header unique_id of "u1"
            // stays success, while "" or "u2" becomes an error. With no recognised osdkType,
            // userId is empty, so this check always flags an error.
            if (uniqueIdValue.isEmpty() || uniqueIdValue != userId) {
                unique?.setStatus("错误")?.setReasonAndSolution("header.custom.unique_id 设置错误", "抖音游戏SDK目前已经融合转化SDK（巨量投广），请不要再调用 AppLog 任何接口，以免发生数据错误")
            }

            // 可选参数中包含的信息
            val uniqueUserId = IoUtils.findItem(items, "user_unique_id")
            // Unlike the ids above, this value is read from the top level of eventParams, not from
            // the nested params object.
            val uniqueUserIdValue = evt.eventParams?.optString("user_unique_id", "") ?: ""
            uniqueUserId?.setStatus("成功")?.setValue(uniqueUserIdValue)
            if (uniqueUserIdValue.isEmpty() || uniqueUserIdValue != userId) {
                uniqueUserId?.setStatus("错误")?.setReasonAndSolution("user_unique_id 设置错误", "抖音游戏SDK目前已经融合转化SDK（巨量投广），请不要再调用 AppLog 任何接口，以免发生数据错误")
            }

            // Any exception inside the try is swallowed, which leaves the entries partly updated
            // and skips this refresh.
            InfoManager.refresh(items)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 把两个字符串拼起来, 分号隔开
     *
     * @param baseString 基础字符串, 后续需要拼接的字符串
     * @param appendString 需要拼接的字符串
     */
    private fun joinMessages(baseString: String, appendString: String): String {
        PatchProxy.proxy(arrayOf(baseString, appendString), this, changeQuickRedirect, false, "4436b5a47ac2b10d0d5dab01097eeb93")?.let { return it.result as String }
        // Example: ("", "b") gives "b", and ("a", "b") gives "a; b".
        return if (baseString.isEmpty()) appendString else "$baseString; $appendString"
    }
    // endregion
}
