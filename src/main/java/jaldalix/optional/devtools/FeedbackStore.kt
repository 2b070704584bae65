/*
 * FeedbackStore keeps one feedback message and one rating in process-wide singleton state: the
 * message setter, and saveFeedback for both values at once, each go through a PatchProxy check
 * first. The getter and rating are plain field access.
 */
package jaldalix.optional.devtools

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 用于存反馈的信息
 */
object FeedbackStore {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 用户填写的反馈文本信息
    private var feedbackMessage: String = ""

    /**
     * Only the setter runs the patch check, and when the check returns a result, the stored text
     * stays unchanged.
     */
    var message: String
        get() = feedbackMessage
        set(value) {
            val patchRet = PatchProxy.proxy(
                arrayOf<Any>(value),
                this,
                changeQuickRedirect,
                false,
                "a53710be58bcd3df29c30a8474aa5ecb"
            )
            if (patchRet != null) {
                return
            }

            feedbackMessage = value
        }

    // 用户评分
    var rating: Int = 0

    /**
     * 保存反馈的信息
     *
     * @param message 反馈的信息
     * @param rating 对于SDK的评分
     */
    fun saveFeedback(message: String, rating: Int) {
        val patchRet = PatchProxy.proxy(
            arrayOf<Any>(message, rating),
            this,
            changeQuickRedirect,
            false,
            "a7cc61f963e10440edf755faa30781bb"
        )
        if (patchRet != null) {
            return
        }

        // Both fields are written directly here, so the message setter's own patch check is
        // bypassed.
        feedbackMessage = message
        this.rating = rating
    }
}
