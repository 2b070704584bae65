/*
 * Shares a list of devtools entries: writes them, one per block, into a file of the app's cache
 * and hands the text to the system share sheet. An empty list, or a failure, reaches onFailure.
 */
package jaldalix.optional.devtools

import android.content.Intent
import java.io.File

object ShareHelper {
    private const val SHARE_DIR = "osdk_devtools"

    fun shareFile(
        type: String,
        fileName: String,
        infoList: List<*>,
        callback: ShareCallback,
        header: String,
        title: String
    ) {
        val context = DevTools.getActiveContext()
        if (context == null || infoList.isEmpty()) {
            callback.onFailure()
            return
        }
        try {
            val content = infoList.joinToString("\n\n", prefix = header)
            val dir = File(context.cacheDir, "$SHARE_DIR/$type").apply { mkdirs() }
            File(dir, fileName).writeText(content)
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, fileName)
                .putExtra(Intent.EXTRA_TEXT, content)
            val chooser = Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFailure()
        }
    }

    interface ShareCallback {
        fun onSuccess()

        fun onFailure()
    }
}
