/*
 * Builds diagnostic items about the host app (package name, app name, version code and name,
 * target and min SDK, device CPU ABIs and app-supported ABIs). Each item carries a status and,
 * when a check fails, a reason and a suggested solution. duplicate() schedules buildItems() on a
 * background executor and returns this same singleton. Values read from the app's context
 * are checked and added straight away. The environment and supported-ABI items start as
 * placeholders that later callbacks fill in, and each callback then pushes the whole shared list
 * to InfoManager.
 */
package jaldalix.optional.devtools

import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipFile

object AppInfo : SettingsGroup("App 基本信息", InfoManager.getBaseCategory()) {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val TAG: String = "EntityAppInfo"
    override fun getTag(): String = TAG

    /**
     * Keys are matched against AppInfo.getComponentNames() in the ABI callback. Any key
     * that is present is reported, under its label, as not supporting x86/x86_64.
     */
    private val abilityLabels = mapOf(
        "ad" to "广告能力",
        "livesdk" to "看播能力",
        "screenrecord" to "录制能力"
    )
    /**
     * Shared by buildItems and both callbacks. Because it is copy-on-write, callbacks can search
     * it with findItem while the background thread is still appending, without a
     * ConcurrentModificationException.
     */
    private val infoItems = CopyOnWriteArrayList<SettingsItem>()

    /**
     * Returns this object, not a copy. Item building runs on the background executor, so the
     * caller does not wait for the checks.
     */
    override fun duplicate(): SettingsGroup {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "9ae2809a0935db1934099b613927353b"
        )
        // A non-null proxy result replaces the body: it is returned and no build is scheduled.
        if (patchProxyResult != null) {
            return patchProxyResult.result as SettingsGroup
        } else {
            AppExecutors.backgroundExecutor().execute {
                buildItems()
            }
            return this
        }
    }

    /**
     * Items are appended in a fixed order. The two placeholders are located later by title through
     * IoUtils.findItem, so the titles "当前环境" and "App 支持架构" must match exactly where they are
     * added and where they are searched.
     */
    private fun buildItems() {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "80fa6b7194ed237c14f9e50ea56620e0"
        )
        // A non-null proxy result means nothing is added and no callback is subscribed.
        if (patchProxyResult != null) {
            return
        } else {
            // osdk 初始化后，再检查包体 channel 与当前环境是否符合
            infoItems.add(SettingsItem.detecting("当前环境").setDesc("调用初始化接口后显示"))
            // Runs when the "osdk_init_interceptor_success" event fires and compares the runtime
            // cloud flag with the package channel. Example: running cloud with channel
            // "cloud_game" gives value 云游环境 and status 成功. Running cloud with any other channel,
            // or not running cloud with "cloud_game", switches the status to 错误.
            DevTools.subscribeCallback("osdk_init_interceptor_success") {
                // If the placeholder cannot be found, the callback exits without pushing anything.
                val item = IoUtils.findItem(infoItems, "当前环境") ?: return@subscribeCallback
                val isRunningCloud = DevTools.coreService.isRunningCloud()
                val packageChannel = DevTools.coreService.getPackageChannel()
                item.setValueAndStatus(
                    if (isRunningCloud) "云游环境" else "手游环境",
                    "成功",
                ).setDesc(
                    "包体配置环境: " +
                            "${if (packageChannel == "cloud_game") "云游环境" else "手游环境"}"
                )
                // The test or production line is appended to the description only when running
                // cloud.
                if (isRunningCloud) {
                    item.setDesc(
                        item.getDesc() + "\n" + "当前云游环境: " +
                                if (DevTools.coreService.isCloudTest()) {
                                    "测试环境"
                                } else {
                                    "正式环境"
                                }
                    )
                }
                when {
                    isRunningCloud && packageChannel != "cloud_game" -> {
                        item.setStatus("错误")
                            .setReasonAndSolution(
                                "当前环境为云游戏环境，但是包体 channel 信息为 $packageChannel",
                                "请检查包体信息，包体 channel 应该为 cloud_game"
                            )
                    }

                    !isRunningCloud && packageChannel == "cloud_game" -> {
                        item.setStatus("错误")
                            .setReasonAndSolution(
                                "当前环境为手游环境，但是包体 channel 信息为 $packageChannel",
                                "请检查包体信息，包体 channel 应该为非 cloud_game 的正确信息"
                            )
                    }
                }

                // Pushes the whole list, not just this item, so the receiver sees every item added
                // so far.
                InfoManager.pushItems(infoItems)
            }

            val packageName = AppInfo.getPackageName()
            val packageItem = SettingsItem.success("包名", packageName)
            // An over-long name only earns a warning; the item is still added with its value.
            if (packageName.length > 64) {
                // 包名长度超过 64 个字符
                packageItem.setStatus("警告")
                    .setReasonAndSolution(
                        "包名长度超过 64 个字符",
                        "修改包名命名, 包名长度建议 <= 64 个字符"
                    )
            }
            infoItems.add(packageItem)
            val appName = AppInfo.getAppName()
            val appNameItem = SettingsItem.success("游戏名称", appName)
            if (appName.isEmpty()) {
                // 游戏名称为空
                appNameItem.setStatus("错误")
                    .setReasonAndSolution(
                        "app name 检测为空",
                        "请在项目的 App 模块的 AndroidManifest.xml 文件中, " +
                                "配置 <application> 元素的 android:label 属性并指定为应用名称"
                    )
            }
            infoItems.add(appNameItem)

            val versionCode = AppInfo.getVersionCode()
            val versionCodeItem = SettingsItem.success("游戏版本号", versionCode.toString())
            // Zero counts as invalid along with negatives.
            if (versionCode <= 0) {
                // 游戏版本号不符合规范
                versionCodeItem.setStatus("错误")
                    .setReasonAndSolution(
                        "游戏版本号 <= 0",
                        "请配置游戏的版本号为大于 0 的整数"
                    )
            }
            infoItems.add(versionCodeItem)
            val versionName = AppInfo.getVersionName()
            val versionNameItem = SettingsItem.success("游戏版本名", versionName)
            if (versionName.isEmpty()) {
                // 游戏版本名为空
                versionNameItem.setStatus("错误")
                    .setReasonAndSolution(
                        "游戏版本名为空",
                        "请配置游戏的版本名, 格式建议为两点三段式且每段均为数字, 例如 5.4.3"
                    )
            } else {
                val versionNames = versionName.split(".")
                if (versionNames.size != 3 || !JsonUtils.isVersionSegments(versionNames)) {
                    // 游戏版本名格式不正确
                    versionNameItem.setStatus("警告")
                        .setReasonAndSolution(
                            "游戏版本名格式不正确",
                            "游戏的版本名格式建议为两点三段式且每段均为数字, 例如 5.4.3"
                        )
                }
            }
            infoItems.add(versionNameItem)

            val targetSdkVersion = AppInfo.getTargetSdkVersion()
            val targetItem = SettingsItem.success("targetSdkVersion", targetSdkVersion.toString())
            // Values from 21 to 30 inclusive leave the status untouched. Example: 28 passes, while
            // 31 and 20 are both marked 错误.
            when {
                targetSdkVersion > 30 -> {
                    // targetSdk 不支持 30 以上
                    targetItem.setStatus("错误")
                        .setReasonAndSolution(
                            "targetSdkVersion 不支持 30 以上",
                            "设置 targetSdkVersion  <= 30, 建议 targetSdkVersion  = 28"
                        )
                }

                targetSdkVersion < 21 -> {
                    // targetSdk 不支持 21 以下
                    targetItem.setStatus("错误")
                        .setReasonAndSolution(
                            "targetSdkVersion 不支持 21 以下",
                            "设置 targetSdkVersion  >= 21, 建议 targetSdkVersion  = 28"
                        )
                }
            }
            infoItems.add(targetItem)
            val minSdkVersion = AppInfo.getMinSdkVersion()
            val minSdkItem: SettingsItem = SettingsItem.success("minSdkVersion", minSdkVersion.toString())
            // Below 21 or above 30 is an error, 21 to 23 passes unchanged, and 24 to 30 gets only
            // a warning about V1 signatures.
            when {
                minSdkVersion > 30 -> {
                    // minSdk 不支持 30 以上
                    minSdkItem.setStatus("错误")
                        .setReasonAndSolution(
                            "minSdkVersion 不支持 30 以上",
                            "设置 minSdkVersion <= 30, 建议 minSdkVersion = 21"
                        )
                }

                minSdkVersion < 21 -> {
                    // minSdk 不支持 21 以下
                    minSdkItem.setStatus("错误")
                        .setReasonAndSolution(
                            "minSdkVersion 不支持 21 以下",
                            "设置 minSdkVersion >= 21, 建议 minSdkVersion = 21"
                        )
                }

                else -> {
                    if (minSdkVersion >= 24) {
                        // minSdk >= 24 时不再校验 V1 签名
                        minSdkItem.setStatus("警告")
                            .setReasonAndSolution(
                                "minSdkVersion >= 24 时, apk 不再校验 V1 签名",
                                "若游戏确实已经签上了 V1 签名, 但是由于 minSdkVersion >= 24 导致传包时校验签名失败, 请联系SDK服务台进行处理"
                            )
                    }
                }
            }
            infoItems.add(minSdkItem)

            // 所有 abi 以逗号分隔
            infoItems.add(
                SettingsItem.success(
                    "CPU 架构", AppInfo.getCpuAbis().joinToString()
                )
            )

            // Placeholder with no value, filled by the onAbiChanged callback below.
            infoItems.add(SettingsItem.detecting("App 支持架构"))
            // Reports the app's supported ABIs with status 成功 unless a problem is found. Each run
            // starts from empty reason and solution strings, so earlier results do not carry over.
            AppInfo.onAbiChanged { appSupportAbi: List<String> ->
                val item = IoUtils.findItem(infoItems, "App 支持架构") ?: return@onAbiChanged
                item.setValueAndStatus(appSupportAbi.joinToString(), "成功")
                var abiReason = ""
                var abiSolution = ""
                if (appSupportAbi.contains("armeabi")) {
                    abiReason = "抖音游戏SDK不支持 armeabi 架构"
                    abiSolution = "请移除对 armeabi 架构的支持"
                }
                // x86 or x86_64 counts as a problem only when a component listed in abilityLabels
                // is present. Example: armeabi plus x86 with "ad" present gives two reasons and
                // two solutions, each pair joined by "; ". x86 alone with no listed component
                // stays 成功.
                if (appSupportAbi.contains("x86") || appSupportAbi.contains("x86_64")) {
                    val appComponentList = AppInfo.getComponentNames()
                    var isContain = false
                    abilityLabels.forEach { (key, value) ->
                        if (appComponentList.contains(key)) {
                            isContain = true
                            abiReason = if (abiReason.isEmpty()) {
                                "${value}($key) 不支持 x86、x86_64 架构"
                            } else {
                                "$abiReason; ${value}($key) 不支持 x86、x86_64 架构"
                            }
                        }
                    }
                    if (isContain) {
                        abiSolution = if (abiSolution.isEmpty()) {
                            "请移除对 x86、x86_64 架构的支持"
                        } else {
                            "$abiSolution; 请移除对 x86、x86_64 架构的支持"
                        }
                    }
                }
                // The status becomes 错误 only when at least one reason was collected.
                if (abiReason.isNotEmpty()) {
                    item.setStatus("错误")
                    item.setReasonAndSolution(
                        abiReason, abiSolution
                    )
                }
                // Pushed even when no problem was found, so the filled-in ABI value reaches the
                // receiver.
                InfoManager.pushItems(infoItems)
            }
        }
    }

    private val context get() = DevTools.context!!

    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    fun getPackageName(): String = context.packageName

    fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = packageInfo.versionCode

    fun getVersionName(): String = packageInfo.versionName ?: ""

    fun getTargetSdkVersion(): Int = context.applicationInfo.targetSdkVersion

    fun getMinSdkVersion(): Int = context.applicationInfo.minSdkVersion

    fun getCpuAbis(): List<String> = Build.SUPPORTED_ABIS.toList()

    /**
     * Reads the ABI folders under lib/ of the installed APK on the background executor and hands
     * them to the callback.
     */
    fun onAbiChanged(callback: (List<String>) -> Unit) {
        AppExecutors.backgroundExecutor().execute {
            val abis = sortedSetOf<String>()
            try {
                ZipFile(context.applicationInfo.sourceDir).use { zip ->
                    zip.entries().asSequence().map { it.name.split("/") }
                        .filter { it.size > 2 && it[0] == "lib" }.forEach { abis.add(it[1]) }
                }
            } catch (ignored: Exception) {
            }
            callback(abis.toList())
        }
    }

    fun getComponentNames(): List<String> = DevTools.coreService.getComponentNames()

    fun getAid(): String = DevTools.coreService.getAppLogId("aid")

    fun getInstallId(): String = DevTools.coreService.getAppLogId("install_id")

    fun getRandomIid(): String = DevTools.coreService.getAppLogId("random_iid")

    fun getBdDid(): String = DevTools.coreService.getAppLogId("bd_did")

    fun getHashDid(): String = DevTools.coreService.getAppLogId("hash_did")

    fun getApmInsightDid(): String = DevTools.coreService.getAppLogId("apm_insight_did")

    fun getDeviceBrand(): String = Build.BRAND

    fun getDeviceModel(): String = Build.MODEL

    fun getOSVersion(): String = Build.VERSION.RELEASE

    fun getApiVersion(): String = Build.VERSION.SDK_INT.toString()

    fun getScreenResolution(): String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    @Suppress("DEPRECATION")
    fun getSdFreeSpace(): String = freeSpace(Environment.getExternalStorageDirectory())

    fun getSystemFreeSpace(): String = freeSpace(Environment.getDataDirectory())

    private fun freeSpace(dir: File): String = try {
        "${StatFs(dir.path).availableBytes / (1024 * 1024)} MB"
    } catch (e: Exception) {
        ""
    }
}
