package app.feedback

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.Creator
import com.teltenor.up.ui.activity.FeedbackActivity

/** The negative answer of the meet-us card: the feedback screen, with the texts that ask for it. */
data class UserFeedbackMessage(
    val message: String,
    val topMessage: String,
    val topIcon: String,
    val negativeButtonLabel: String,
) : Creator<Context, Intent> {
    /**
     * Only the context is used; none of the texts are put into the intent.
     */
    override fun create(argument: Context) = Intent(argument, FeedbackActivity::class.java)
}
