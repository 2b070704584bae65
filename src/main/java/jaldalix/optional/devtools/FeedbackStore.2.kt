/*
 * Keeps the feedback message and rating in SpStorage and mirrors them into FeedbackSubmitter. init
 * reloads the stored values into the submitter. Each setter writes to both places, but the getters
 * read storage only. clearAll resets both places to an empty message and a rating of 0.
 */
package jaldalix.optional.devtools

import android.content.Context

/**
 * 意见反馈信息本地化存储
 */
object FeedbackStore : ServiceInitializer {

    private const val FEEDBACK_MESSAGE_KEY = "sp_key_feedback_message"
    private const val RATING_KEY = "sp_key_rating"
    private const val EMPTY_MESSAGE = ""
    private const val DEFAULT_RATING = 0

    override fun init(context: Context?) {
        // The context is not used; init only copies stored values into FeedbackSubmitter.
        restoreFeedback()
    }

    /**
     * 恢复缓存的信息到 FeedbackSubmitter 中进行全局使用
     */
    private fun restoreFeedback() {
        val message = SpStorage.getString(FEEDBACK_MESSAGE_KEY)
        val rating = SpStorage.getInt(RATING_KEY)
        FeedbackSubmitter.saveFeedback(message, rating)
    }

    var message: String
        set(value: String) {
            // The submitter is updated before storage, and the getter reads storage, so it shows
            // the new value only after the put.
            FeedbackSubmitter.setMessage(value)
            SpStorage.Editor.putString(FEEDBACK_MESSAGE_KEY, value)
        }
        get() = SpStorage.getString(FEEDBACK_MESSAGE_KEY)

    var rating: Int
        set(value) {
            FeedbackSubmitter.setRating(value)
            SpStorage.Editor.putInt(RATING_KEY, value)
        }
        get() = SpStorage.getInt(RATING_KEY)

    /**
     * 清除创建反馈时的缓存信息
     */
    fun clearAll() {
        // The submitter and storage are cleared separately so both hold the same defaults
        // afterwards.
        FeedbackSubmitter.setMessage(EMPTY_MESSAGE)
        FeedbackSubmitter.setRating(DEFAULT_RATING)
        SpStorage.Editor.putString(FEEDBACK_MESSAGE_KEY, EMPTY_MESSAGE)
        SpStorage.Editor.putInt(RATING_KEY, DEFAULT_RATING)
    }

}
