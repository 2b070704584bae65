/*
 * Tracks the activity that is resumed last, held weakly, so DevTools can reach the screen on top.
 */
package jaldalix.optional.devtools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object TopActivityHolder : Application.ActivityLifecycleCallbacks {
    private var topActivity: WeakReference<Activity>? = null

    fun getTopActivity(): Activity? = topActivity?.get()

    /**
     * Each resume replaces the reference, so the activity resumed last wins.
     */
    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity, so only the tracked activity clears it. Destroying an older
        // activity keeps the reference.
        if (topActivity?.get() === activity) {
            topActivity = null
        }
    }

    /**
     * The other callbacks do not change the tracked activity.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
