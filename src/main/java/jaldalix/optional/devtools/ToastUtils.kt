/*
 * Shows short toasts on the main thread, from text or from a string resource.
 */
package jaldalix.optional.devtools

import android.widget.Toast

object ToastUtils {
    fun show(text: String) {
        val context = DevTools.context ?: return
        AppExecutors.mainThread().execute {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(resId: Int) {
        show(StringResources.getString(resId))
    }
}
