/*
 * FeedbackStore keeps one feedback message and one rating in SpStorage and mirrors them into
 * FeedbackHolder. init reloads the stored values into the holder. The message setter, and
 * saveFeedback for both values at once, each go through a PatchProxy check first. Each setter
 * writes to both places, but the getters read storage only. clearAll resets both places to an
 * empty message and a rating of 0.
 */
package jaldalix.optional.devtools

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 用于存反馈的信息
 * 意见反馈信息本地化存储
 */
object FeedbackStore : DevToolsInitializer {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val FEEDBACK_MESSAGE_KEY = "sp_key_feedback_message"
    private const val RATING_KEY = "sp_key_rating"
    private const val EMPTY_MESSAGE = ""
    private const val DEFAULT_RATING = 0

    override fun init(context: Context?) {
        // The context is not used; init only copies stored values into FeedbackHolder.
        restoreFeedback()
    }

    /**
     * 恢复缓存的信息到 FeedbackHolder 中进行全局使用
     */
    private fun restoreFeedback() {
        val message = SpStorage.getString(FEEDBACK_MESSAGE_KEY)
        val rating = SpStorage.getInt(RATING_KEY)
        FeedbackHolder.saveFeedback(message, rating)
    }

    // 用户填写的反馈文本信息
    /**
     * Only the setter runs the patch check, and when the check returns a result, the stored text
     * stays unchanged.
     */
    var message: String
        get() = SpStorage.getString(FEEDBACK_MESSAGE_KEY)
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

            // The holder is updated before storage, and the getter reads storage, so it shows
            // the new value only after the put.
            FeedbackHolder.setMessage(value)
            SpStorage.Editor.putString(FEEDBACK_MESSAGE_KEY, value)
        }

    // 用户评分
    var rating: Int
        set(value) {
            FeedbackHolder.setRating(value)
            SpStorage.Editor.putInt(RATING_KEY, value)
        }
        get() = SpStorage.getInt(RATING_KEY)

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

        // Both values are written directly here, so the message setter's own patch check is
        // bypassed.
        FeedbackHolder.saveFeedback(message, rating)
        SpStorage.Editor.putString(FEEDBACK_MESSAGE_KEY, message)
        SpStorage.Editor.putInt(RATING_KEY, rating)
    }

    /**
     * 清除创建反馈时的缓存信息
     */
    fun clearAll() {
        // The holder and storage are cleared separately so both hold the same defaults
        // afterwards.
        FeedbackHolder.setMessage(EMPTY_MESSAGE)
        FeedbackHolder.setRating(DEFAULT_RATING)
        SpStorage.Editor.putString(FEEDBACK_MESSAGE_KEY, EMPTY_MESSAGE)
        SpStorage.Editor.putInt(RATING_KEY, DEFAULT_RATING)
    }

}
