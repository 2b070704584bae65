/*
 * FeedbackManager collects a feedback message and a rating into FeedbackHolder through its
 * setters, then submit() checks them, trims the message and sends them as a "feedback" report
 * through DevToolsReporter.ReportSender. The network callback reports back to the caller's
 * ResultCallback with code 0 on success, after clearing the holder, or -1 on error. Every public
 * method starts with the same PatchProxy check as the other devtools classes and returns early
 * when the check produces a result.
 */
package jaldalix.optional.devtools

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

object FeedbackManager {
    private const val SUCCESS_CODE = 0
    private const val SUCCESS_MESSAGE = "反馈成功，感谢您的反馈"
    private const val FAILURE_CODE = -1
    private const val FAILURE_MESSAGE = "反馈失败，请您稍后再试"
    private const val MAX_MESSAGE_LENGTH = 1024

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The returned object is FeedbackStore, which mirrors what it saves into FeedbackHolder, the
     * values that submit() sends.
     */
    fun getFeedbackStore(): FeedbackStore {
        return FeedbackStore
    }

    /**
     * 设置反馈信息
     */
    fun setFeedbackMessage(message: String) {
        val patchRet = PatchProxy.proxy(
            arrayOf<Any?>(message),
            this,
            changeQuickRedirect,
            false,
            "09361ccbdf6c136c975eef3ba2feb0b2"
        )
        if (patchRet != null) {
            return
        }

        FeedbackHolder.setMessage(message)
    }

    /**
     * 设置对于SDK的评分
     *
     * @param rating 选中的评分
     */
    fun setFeedbackRating(rating: Int) {
        val patchRet = PatchProxy.proxy(
            arrayOf<Any?>(rating),
            this,
            changeQuickRedirect,
            false,
            "9579243e1013e369937eeb106f441844"
        )
        if (patchRet != null) {
            return
        }

        FeedbackHolder.setRating(rating)
    }

    /**
     * 清空用户反馈信息
     */
    private fun clear() {
        val patchRet = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            "07832cd7b508283975024981bfb4a7cc"
        )
        if (patchRet != null) {
            return
        }

        // This is called only from the success callback, so a failed submit keeps the message and
        // rating for a retry.
        FeedbackHolder.clearAll()
    }

    /**
     * 提交反馈信息(反馈的文本和分数不能同时为空)
     * 提交成功后清空当前保存的数据
     */
    fun submit(callback: ResultCallback) {
        val patchRet = PatchProxy.proxy(
            arrayOf<Any?>(callback),
            this,
            changeQuickRedirect,
            false,
            "203ef61cc780cec1da8ef95c23597b7d"
        )
        if (patchRet != null) {
            return
        }

        var message = FeedbackHolder.getMessage()
        val rating = FeedbackHolder.getRating()
        // Rejecting the submit needs both an empty message and a zero rating; this path shows a
        // toast and returns without calling the callback.
        if (message.isEmpty() && rating == 0) {
            ToastUtils.show(
                "反馈信息、对于SDK的评分请您至少选择一项"
            )
            return
        }
        // For example, a 1500-character message is cut down to its first 1024 characters before it
        // is sent and reported.
        if (message.length > MAX_MESSAGE_LENGTH) {
            message = message.substring(0, MAX_MESSAGE_LENGTH)
        }

        val json = JSONObject()
        try {
            json.put("message", message)
            json.put("rating", rating)
        } catch (e: Exception) {
        }

        // The call only passes in a callback here, and the result comes back later through
        // onSuccess or onError.
        DevToolsReporter.ReportSender.reportInfo(
            "feedback", JsonUtils.getCommonParamsJson(), JsonUtils.convertJson(json),
            false, "", "", object : DevToolsReporter.ApiCallback {
                override fun onSuccess(responseBody: JSONObject) {
                    val patchRet = PatchProxy.proxy(
                        arrayOf<Any?>(responseBody),
                        this,
                        changeQuickRedirect,
                        false,
                        "2a1a3b91d6a55ad6dc3c6afa46425c0f"
                    )
                    if (patchRet != null) {
                        return
                    }

                    clear()
                    callback.onResult(SUCCESS_CODE, SUCCESS_MESSAGE)
                }

                override fun onError(throwable: Throwable) {
                    val patchRet = PatchProxy.proxy(
                        arrayOf<Any?>(throwable),
                        this,
                        changeQuickRedirect,
                        false,
                        "31752d2b0f3bb08748dd9c37015136a4"
                    )
                    if (patchRet != null) {
                        return
                    }

                    callback.onResult(FAILURE_CODE, FAILURE_MESSAGE)
                }
            }
        )
        // This runs right after the request is issued, whatever its outcome, and uses the trimmed
        // message.
        DataReport.reportFeedback(message, rating)
    }

    interface ResultCallback {
        fun onResult(code: Int, message: String)
    }
}
