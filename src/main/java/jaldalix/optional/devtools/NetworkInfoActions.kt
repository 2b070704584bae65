/*
 * The error dialog's buttons: copy the entry as text, share it, report it.
 */
package jaldalix.optional.devtools

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

object NetworkInfoActions {
    fun copyInfo(networkInfo: NetworkInfo) {
        JsonUtils.copyToClipboard(
            networkInfo.toString(),
            StringResources.getString(DynamicR.getResId("osdk_string_devtools_copy_to_clipboard", "string")),
            NetworkInfoList.getTypeName()
        )
    }

    fun shareInfo(networkInfo: NetworkInfo) {
        NetworkInfoList.share(listOf(networkInfo))
    }

    fun reportInfo(networkInfo: NetworkInfo) {
        NetworkInfoList.report(networkInfo)
    }
}
