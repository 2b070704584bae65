/*
 * The feedback being written, in memory: what FeedbackManager submits and FeedbackStore mirrors.
 */
package jaldalix.optional.devtools

object FeedbackHolder {
    @Volatile
    private var message = ""

    @Volatile
    private var rating = 0

    fun getMessage(): String = message

    fun getRating(): Int = rating

    fun setMessage(message: String) {
        this.message = message
    }

    fun setRating(rating: Int) {
        this.rating = rating
    }

    fun saveFeedback(message: String, rating: Int) {
        this.message = message
        this.rating = rating
    }

    /**
     * Clears the stored copy too, so a submitted feedback is not restored at the next start.
     */
    fun clearAll() {
        FeedbackStore.clearAll()
    }
}
