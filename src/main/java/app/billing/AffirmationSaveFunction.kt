package app.billing

import app.data.Affirmation
import com.teltenor.up.utils.exception.AuthorizationException

/**
 * With no signed-in user nothing is written and NotAuthorized is returned.
 */
class AffirmationSaveFunction(
    owner: FirestoreRepository,
    val affirmations: List<Affirmation>,
    val viewModel: FirestoreRepository
) :
    (Boolean) -> Any {
    override fun invoke(value: Boolean): Any {
        val isAuthenticated: Boolean = value
        return if (isAuthenticated) {
            // User is authenticated, proceed with Firebase save
            val affirmations2 = affirmations.map { affirmation ->
                val hashtags = affirmation.hashtags ?: ""
                val recordingMtime = viewModel.currentDate.value
                val tagCount = affirmation.tags?.size ?: 0
                // tagIds holds the count of tags, not their ids: three tags give [3], none give an
                // empty list.
                val tagIds = if (tagCount == 0) emptyList<Int>() else listOf(tagCount)
                val text = affirmation.text ?: ""
                mapOf(
                    "hashtags" to hashtags,
                    "imageUrl" to "",
                    "recordingMtime" to recordingMtime,
                    "tagIds" to tagIds,
                    "text" to text
                )
            }

            val single = L6.o_2.a(affirmations2)
            // The list is wrapped as {"affirmations": [...]} before the save job gets it.
            val mapped = Y6.g_2(single, k5.c_2(AffirmationMapper2.INSTANCE, 21), 1)
            val saveJob = k5.c_2(viewModel::getSaveAffirmationsJob, 21)
            U6.b_2(4, mapped, saveJob)
        } else {
            // User not authenticated, return error
            L6.a_2.c(AuthorizationException.NotAuthorized(IllegalStateException("User not authorized in Firebase")))
        }
    }
}
