/*
 * Edits the current affirmation of a view model when called, and returns a ResultWrapper that
 * holds the edited affirmation, or null when nothing changed. Each secondary constructor sets the
 * kind by the order of its arguments: text first edits the text, and view model first edits the
 * hashtags.
 */
package app.affirmation2

import app.common.ResultWrapper
import timber.log.Timber
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Applies an edit of the current affirmation's text (kind 0) or hashtags (kind 1)
 * when called.
 */
class HashtagEditor private constructor(val kind: Int, val viewModel: PlaybackViewModel,
                                        val text: String) : Callable<Any?> {

    constructor(text: String, viewModel: PlaybackViewModel) :
            this(
                0,
                viewModel,
                text
            )

    constructor(viewModel: PlaybackViewModel, text: String) :
            this(
                1,
                viewModel,
                text
            )

    @Suppress("UsePropertyAccessSyntax")
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val hashtag = text.trim()
                // This is null when there is no current affirmation, so any non-blank text passes
                // the next test.
                val currentAffirmationHashtag: String? = viewModel.currentAffirmation?.getText()?.trim()
                // Blank text is ignored, and so is the current text with extra spaces.
                if (hashtag.isNotEmpty() && hashtag != currentAffirmationHashtag) {
                    // The new text must not match any existing affirmation
                    if (viewModel.affirmationsManager.getArray().any { it.getText()?.trim() == hashtag }) {
                        // A duplicate shows a message and leaves the affirmation unchanged.
                        viewModel.showMessage(2131952159)
                        return ResultWrapper(null)
                    }
                    ResultWrapper(viewModel.currentAffirmation?.apply { setText(hashtag) })
                } else {
                    ResultWrapper(null)
                }
            }
            else -> {
                val affirmation = viewModel.currentAffirmation
                // If there is no current affirmation, or the text equals its current hashtag
                // string, nothing is edited and the result is empty.
                if (affirmation != null && affirmation.toHashTagString() != text) {
                    val separator = viewModel.getString(2131952108)
                    val hashtags = ArrayList<String>()
                    if (text.isNotEmpty()) {
                        // Commas count as spaces, so "x,,y" splits into "x", "" and "y"; the empty
                        // part is skipped, which leaves [x, y].
                        for (part in text.trim { it <= ' ' }.replace(",", " ").split(" ")) {
                            var hashtag = part.trim { it <= ' ' }
                            // The length test keeps a one-character part as it is; otherwise only
                            // one leading character is cut off.
                            if (hashtag.startsWith(separator) && hashtag.length > 1) {
                                hashtag = hashtag.substring(1)
                            }
                            if (hashtag.isNotEmpty()) {
                                hashtags.add(hashtag)
                            }
                        }
                    }
                    // distinct drops repeated hashtags and keeps the first order; empty text sets
                    // an empty list.
                    return ResultWrapper(viewModel.currentAffirmation?.apply { setHashTags(hashtags.distinct()) })
                }
                if (viewModel.currentAffirmation == null) {
                    Timber.w("User is trying to edit hashtags but current affirmation is null")
                }
                ResultWrapper(null)
            }
        }
    }
}
