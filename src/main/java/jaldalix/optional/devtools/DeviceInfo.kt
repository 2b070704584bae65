/*
 * Gathers device facts (brand, model, OS version, API level, screen resolution, free SD and system
 * space) from AppInfo. They go into a fresh list that is handed to
 * InfoManager.pushDeviceItems and not kept in this object. duplicate() and refresh() both go
 * through loadAsync(), which runs collectDeviceInfo() on the background executor, so every call
 * re-reads the values off the calling thread. duplicate() returns this same singleton.
 */
package jaldalix.optional.devtools

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object DeviceInfo :
    SettingsGroup("设备基本信息", InfoManager.getDeviceCategory(), true) {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val TAG: String = "EntityDeviceInfo"

    override fun getTag(): String {
        return TAG
    }

    /**
     * Returns this object, not a copy, after scheduling a background collection.
     */
    override fun duplicate(): SettingsGroup {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "377e1861379e635c45da0e0ae106eb6d"
        )
        // A non-null proxy result is returned as is, and no collection is scheduled.
        if (patchProxyResult != null) {
            return patchProxyResult.result as SettingsGroup
        } else {
            loadAsync()
            return this
        }
    }

    /**
     * Re-reads all device values. Each run pushes a complete new list rather than updating earlier
     * items.
     */
    override fun refresh() {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "6850cd1c12b781a0811dc510e786293b"
        )
        if (patchProxyResult != null) {
            return
        } else {
            loadAsync()
        }
    }


    /**
     * Only schedules the work; the push to InfoManager happens later on the background thread.
     */
    private fun loadAsync() {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "6f3d26c708cf26b2d992ca09a203dfb7"
        )
        if (patchProxyResult != null) {
            return
        } else {
            AppExecutors.backgroundExecutor().execute {
                collectDeviceInfo()
            }
        }
    }

    private fun collectDeviceInfo() {
        val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "21e31655bf06e5b1340e2f1bf64e1004"
        )
        if (patchProxyResult != null) {
            return
        } else {
            // Built locally on each run, so repeated runs never share or append to an earlier
            // list.
            val deviceInfoList: MutableList<SettingsItem> = ArrayList()
            deviceInfoList.add(SettingsItem.success("设备品牌", AppInfo.getDeviceBrand()))
            deviceInfoList.add(SettingsItem.success("设备型号", AppInfo.getDeviceModel()))
            deviceInfoList.add(SettingsItem.success("操作系统版本", AppInfo.getOSVersion()))
            deviceInfoList.add(SettingsItem.success("Api 版本", AppInfo.getApiVersion()))
            deviceInfoList.add(SettingsItem.success("屏幕分辨率", AppInfo.getScreenResolution()))
            deviceInfoList.add(SettingsItem.success("SD 卡剩余空间", AppInfo.getSdFreeSpace()))
            deviceInfoList.add(SettingsItem.success("系统剩余空间", AppInfo.getSystemFreeSpace()))
            InfoManager.pushDeviceItems(deviceInfoList)
        }
    }

}
