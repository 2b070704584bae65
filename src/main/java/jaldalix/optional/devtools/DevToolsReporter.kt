/*
 * Sends developer-tools reports as JSON POST requests. ReportSender.reportInfo builds the payload,
 * and send throttles requests and adds app and SDK fields. postAsync then runs an HttpPostTask on
 * the network executor, and the task hands either the parsed "response_body" or the exception to
 * an ApiCallback on the main thread. The only state shared across calls is ReportSender's
 * lastReportTime. ToastCallback, returned by defaultCallback, turns the outcome into a success or
 * failure toast.
 */
package jaldalix.optional.devtools

import android.os.Looper
import android.support.annotation.MainThread
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

object DevToolsReporter {

    private const val POST = "POST"
    private const val CONNECT_TIMEOUT = 100 * 1000
    private const val READ_TIMEOUT = 50 * 1000
    private const val KEY_CONTENT_TYPE = "Content-Type"
    private const val JSON_CONTENT_TYPE = "application/json"
    private const val REPORTING_HINT = "上报中, 请稍后..."

    private fun postAsync(urlStr: String, body: JSONObject, apiCallback: ApiCallback) {
        AppExecutors.networkIO().execute(DevToolsReporter.HttpPostTask(urlStr, body, apiCallback))
    }

    interface ApiCallback {
        @MainThread
        fun onSuccess(responseBody: JSONObject)

        @MainThread
        fun onError(throwable: Throwable)
    }

    /**
     * Throttles reports so that they are at least MIN_INTERVAL_MS apart, and attaches fields
     * common to every report before posting.
     */
    object ReportSender {
        private const val MIN_INTERVAL_MS = 5000L
        /**
         * Starting at 0 makes the first call's difference the full current epoch time, so the
         * first report always passes the throttle.
         */
        private var lastReportTime = AtomicLong(0)

        fun send(urlStr: String, body: JSONObject, apiCallback: ApiCallback) {
            val currentTime = System.currentTimeMillis()
            val timeDiff = currentTime - lastReportTime.get()

            // Example: last report at 10,000 ms, a new call at 15,000 gives a difference of 5,000,
            // which is rejected. A call at 15,001 passes. A rejected call only shows a toast, and
            // the callback is never invoked.
            if (timeDiff <= MIN_INTERVAL_MS) {
                ToastUtils.show("上报太频繁啦！请稍后重试～")
            } else {
                // The time is recorded before posting, so a request that later fails still starts
                // a new throttle window.
                lastReportTime.set(System.currentTimeMillis())
                // Fields are written into the caller's JSONObject itself, replacing any values it
                // already had under the same keys.
                addCommonFields(body)
                postAsync(urlStr, body, apiCallback)
            }
        }

        fun reportInfo(
            infoType: String,
            timeStamp: String,
            showContent: String,
            needSaveAsFile: Boolean,
            fileName: String,
            fileContent: String,
            apiCallback: ApiCallback
        ) {
            val param = JSONObject()
            // send is inside this try, so exceptions from building the payload and any thrown
            // synchronously by send both reach onError.
            try {
                param.put("info_type", infoType)
                param.put("time_stamp", timeStamp)
                param.put("show_content", showContent)
                param.put("need_save_as_file", needSaveAsFile)
                param.put("file_name", fileName)
                param.put("file_content", fileContent)
                send(DevToolsUrls.DEVTOOLS_INFO_URL, param, apiCallback)
            } catch (e: Exception) {
                // Calls onError directly when already on the main looper and posts it otherwise,
                // keeping the callback's @MainThread contract in both cases.
                val onMainThread = Looper.myLooper() == Looper.getMainLooper()
                if (onMainThread) {
                    apiCallback.onError(e)
                } else {
                    AppExecutors.mainThread().execute(ExceptionCallbackTask(apiCallback, e))
                }
            }
        }

        private fun addCommonFields(body: JSONObject) {
            // A failure here is swallowed: fields put before it stay in the body, later ones are
            // skipped, and the report is still sent.
            try {
                val appId = DevTools.config?.appId ?: ""
                body.put("app_id", appId)
                body.put("pkg_name", AppInfo.getPackageName())
                body.put("app_name", AppInfo.getAppName())
                body.put("app_version_code", AppInfo.getVersionCode().toString())
                body.put("app_version_name", AppInfo.getVersionName())
                // Only the first element of the host version pair is used, falling back to an
                // empty string when it is null.
                val sdkVersion = DevTools.hostVersion.first ?: ""
                body.put("sdk_version", sdkVersion)
                body.put("os_name", "Android")
            } catch (ignored: Exception) {

            }
        }

        class ExceptionCallbackTask(
            private val apiCallback: ApiCallback, private val exception: Exception
        ) :
            Runnable {
            override fun run() {
                apiCallback.onError(exception)
            }
        }
    }

    /**
     * The setting devtools.report.base (a system property) points the reports at another server.
     */
    object DevToolsUrls {
        private val BASE_URL = System.getProperty("devtools.report.base", "https://devtools.example")
        val CRASH_URL = "$BASE_URL/cloud_utools/invoke/reportCrash"
        val API_ERROR_URL =
            "$BASE_URL/cloud_utools/invoke/reportApiError"
        val DEVTOOLS_INFO_URL =
            "$BASE_URL/cloud_utools/invoke/reportDevToolsInfo"
    }

    object InfoType {
        const val TYPE_ERROR = "error"
        const val TYPE_FUNCTION = "function"
        const val TYPE_SETTINGS = "settings"
        const val TYPE_FEEDBACK = "feedback"
        const val TYPE_LOG = "log"
        const val TYPE_EVENT = "event"
    }

    /**
     * Every access builds a new ToastCallback instance.
     */
    val defaultCallback: ApiCallback
        get() = ToastCallback()

    /**
     * Resolves the message strings by resource name through DynamicR at the time each callback
     * fires.
     */
    class ToastCallback : ApiCallback {
        override fun onSuccess(responseBody: JSONObject) {
            ToastUtils.showToast(
                DynamicR.getResId(
                    "osdk_string_devtools_report_success",
                    "string"
                )
            )
        }

        override fun onError(throwable: Throwable) {
            ToastUtils.showToast(
                DynamicR.getResId(
                    "osdk_string_devtools_report_fail",
                    "string"
                )
            )
        }
    }

    private class HttpPostTask(
        private val urlStr: String,
        private val body: JSONObject,
        private val apiCallback: ApiCallback
    ) : Runnable {

        /**
         * Runs on the network executor and delivers exactly one of onSuccess or onError to the
         * main-thread executor.
         */
        override fun run() {
            var httpURLConnection: HttpURLConnection? = null
            try {
                val url = URL(urlStr)
                httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = POST
                httpURLConnection.setRequestProperty(KEY_CONTENT_TYPE, JSON_CONTENT_TYPE)  // 设为 application/json
                httpURLConnection.connectTimeout = CONNECT_TIMEOUT
                httpURLConnection.readTimeout = READ_TIMEOUT
                httpURLConnection.doOutput = true
                httpURLConnection.doInput = true
                httpURLConnection.useCaches = false
                httpURLConnection.instanceFollowRedirects = true
                httpURLConnection.connect()
                val outputStream = httpURLConnection.outputStream
                // The body is serialized as UTF-8 to match the JSON content type set above.
                outputStream.write(body.toString().toByteArray(Charsets.UTF_8))
                // Reading the response code completes the request, so the body must be written
                // before this point.
                val responseCode = httpURLConnection.responseCode
                // Only 200 counts as success; any other status, including other 2xx codes, is
                // turned into an exception and reported through onError.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = httpURLConnection.inputStream
                    val outputStreamByte = ByteArrayOutputStream()
                    var len: Int
                    val buffer = ByteArray(1024)
                    // Copies the response in 1 KB chunks until read returns -1 at end of stream.
                    len = inputStream.read(buffer)
                    while (len != -1) {
                        outputStreamByte.write(buffer, 0, len)
                        len = inputStream.read(buffer)
                    }
                    outputStreamByte.flush()
                    IoUtils.closeQuietly(outputStreamByte)
                    IoUtils.closeQuietly(inputStream)
                    // The buffer is still readable after closeQuietly, because a
                    // ByteArrayOutputStream keeps its data once closed.
                    val responseString = outputStreamByte.toString()
                    // The success callback gets the object JsonUtils takes from the
                    // "response_body" key, not the whole response.
                    val responseBody: JSONObject =
                        JsonUtils.getJsonObject(responseString, "response_body")
                    AppExecutors.mainThread().execute {
                        apiCallback.onSuccess(responseBody)
                    }
                } else {
                    throw RuntimeException("http code is not 200")
                }
            } catch (exception: Exception) {
                // Catches connection, timeout, status and parsing failures alike.
                AppExecutors.mainThread().execute {
                    apiCallback.onError(exception)
                }
            } finally {
                // Disconnect runs on every path, and any error it raises is ignored so it cannot
                // replace the callback already posted.
                try {
                    httpURLConnection?.disconnect()
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
