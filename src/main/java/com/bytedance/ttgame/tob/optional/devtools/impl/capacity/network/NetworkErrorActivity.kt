/*
 * Shows the details of a failed network request in a full-screen dialog-style screen. Callers pass
 * a NetworkInfo to show(), which stores it in a shared concurrent map under a new integer label
 * and starts this activity with that label as an intent extra. On first use in onCreate, the
 * activity reads the label, fetches the info from the map, fills the text views, wires the copy,
 * share, report and close buttons, and reports the info. onDestroy removes the entry, so closed
 * screens do not keep their info in the map.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.capacity.network

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import jaldalix.optional.devtools.DevTools
import jaldalix.optional.devtools.NetworkErrorReporter
import jaldalix.optional.devtools.NetworkInfo
import jaldalix.optional.devtools.NetworkInfoActions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class NetworkErrorActivity : Activity() {

    /**
     * Registry shared by all instances, reached both from whatever thread calls show and from the
     * activity's UI thread, hence the atomic counter and concurrent map.
     */
    companion object NetworkInfoRegistry {

        private const val NO_LABEL = -1
        /**
         * show returns early once the map holds more than this many entries; with 9 pending
         * entries, a further call shows nothing.
         */
        private const val MAX_COUNT = 8

        private const val EXTRA_LABEL = "network_info_label"

        /**
         * incrementAndGet makes the first label 1, so issued labels differ from NO_LABEL.
         */
        private val labelCounter = AtomicInteger()

        private val infoMap = ConcurrentHashMap<Int, NetworkInfo>()

        fun show(networkInfo: NetworkInfo) {
            // 待展示的错误信息过多时不再弹出
            if (infoMap.size > MAX_COUNT) {
                return
            }

            val label = register(networkInfo)

            // Without a host context, no screen is started.
            val context = DevTools.context
            if (context != null) {
                val intent = Intent(context, NetworkErrorActivity::class.java)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra(EXTRA_LABEL, label)
                context.startActivity(intent)
            }
        }

        private fun register(networkInfo: NetworkInfo): Int {
            val label = labelCounter.incrementAndGet()

            infoMap[label] = networkInfo
            return label
        }

        private fun unregister(label: Int) {
            infoMap.remove(label)
        }

        private fun find(label: Int): NetworkInfo? = infoMap[label]
    }

    /**
     * Stays NO_LABEL until networkInfo is first read, which runs loadInfo and sets it from the
     * intent.
     */
    private var label = NO_LABEL

    /**
     * The lazy reads the intent, so networkInfo must first be touched from onCreate or later.
     */
    private val networkInfo by lazy { loadInfo() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no entry for the label (freed before a recreation), loadInfo has finished the screen.
        val networkInfo = networkInfo ?: return

        // On API 26 no orientation is requested; elsewhere the sensor orientation follows
        // DevTools.isPortrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = if (DevTools.isPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
        // The layout and view ids are looked up by name at runtime through DynamicR rather than
        // through a generated R class.
        setContentView(DynamicR.getResId("osdk_dialog_devtools_network_error", "layout"))
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val tvVersion = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_version", "id"))
        tvVersion.text = "SDK 版本：" + DevTools.hostVersion.first

        val tvPath = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_path", "id"))
        tvPath.text = "接口名称：" + networkInfo.path

        val tvHttpCode = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_http_code", "id"))
        tvHttpCode.text = "http 状态码：" + networkInfo.httpCode

        val tvErrorCode = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_response_code", "id"))
        tvErrorCode.text = "code：" + networkInfo.responseCode

        val tvErrorMessage = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_response_message", "id"))
        tvErrorMessage.text = "错误原因：" + networkInfo.responseMessage

        val tvSolution = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_solution", "id"))
        // The advice row is hidden when the solution text is empty.
        if (networkInfo.solution.isNotEmpty()) {
            tvSolution.text = "处理建议：" + networkInfo.solution
            tvSolution.visibility = View.VISIBLE
        } else {
            tvSolution.visibility = View.GONE
        }

        val tvLogId = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_log_id", "id"))
        tvLogId.text = "logId：" + networkInfo.logId

        val tvCopy = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_copy", "id"))
        tvCopy.setOnClickListener {
            NetworkInfoActions.copyInfo(networkInfo)
        }

        val tvShare = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_share", "id"))
        tvShare.setOnClickListener {
            NetworkInfoActions.shareInfo(networkInfo)
        }

        val tvReport = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_report", "id"))
        tvReport.setOnClickListener {
            NetworkInfoActions.reportInfo(networkInfo)
        }

        val tvConfirm = findViewById<TextView>(DynamicR.getResId("tv_dialog_network_error_confirm", "id"))
        tvConfirm.setOnClickListener {
            finish()
        }

        // Runs after the views are filled, once per onCreate.
        NetworkErrorReporter.report(networkInfo)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Frees this screen's slot, so later show calls count one entry fewer against MAX_COUNT.
        unregister(label)
    }

    private fun loadInfo(): NetworkInfo? {
        // A missing extra yields NO_LABEL, which finishes the activity.
        label = intent.getIntExtra(EXTRA_LABEL, NO_LABEL)
        if (label == NO_LABEL) {
            finish()
        }

        val info = find(label)
        if (info == null) {
            finish()
        }
        return info
    }
}
