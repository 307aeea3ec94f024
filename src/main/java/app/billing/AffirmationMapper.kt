/*
 * Acts as one function whose behaviour is picked by kind, each branch casting its argument to the
 * type it expects and drawing shared state from the owning PlaylistRepository. Kind 0 times each
 * affirmation's recording and adds the configured silence gap, kind 1 sums such results into one
 * AffirmationGroup, kind 2 picks an AffirmationSource by a premium flag, and other kinds keep
 * affirmations with a recording path. The retriever and player are made once and kept on the owner
 * for reuse.
 */
package app.billing

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import app.core.ContextHolder
import app.logging.AnalyticsLog
import app.model.Affirmation
import app.model.AffirmationGroup
import app.model.AffirmationResult
import app.playlist.PlaylistRepository
import app.reactive.single.SourcedSingle
import com.teltenor.up.manager.ThinkUpApplicationManager

class AffirmationMapper(
    val owner: PlaylistRepository,
    val kind: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val affirmations: List<Affirmation> = p1 as List<Affirmation>

                // Intervals are stored in milliseconds and the result should be stored also in milliseconds.
                val silenceDurationMs: Long = (owner.settings as PreferencesHolder).preferences
                    .getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 3000L)

                // Each affirmation yields a result or null, and filterNotNull drops the nulls, so
                // the output can be shorter but keeps input order.
                return affirmations
                    .map { affirmation ->
                        val contextHolder = owner.contextHolder as ContextHolder
                        // Both tools are cached on the owner on first use and shared by every
                        // later affirmation and call, which is why the player is reset below.
                        val retriever = owner.metadataRetriever as MediaMetadataRetriever?
                            ?: MediaMetadataRetriever().also { owner.metadataRetriever = it }
                        val player = owner.mediaPlayer as MediaPlayer?
                            ?: MediaPlayer().also { owner.mediaPlayer = it }

                        // A uri() that throws is treated like a missing URI, and that affirmation
                        // is dropped.
                        val uri: Uri? = runCatching { affirmation.uri() }
                            .getOrNull()
                        val duration: Long? = uri?.let { u ->
                            val context: Context = contextHolder.context
                            // Any failure here, including absent duration metadata (the !! throws)
                            // or text that is not a number, yields null and triggers the player
                            // fallback.
                            val metaDurationRaw: Long? = runCatching {
                                retriever.setDataSource(context, u)
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                            }.getOrNull()

                            // Falls back to the media player when the metadata cannot be read.
                            val metaDuration: Long? = if (metaDurationRaw == null) {
                                // Clears the source left on the shared player by an earlier
                                // affirmation; a failing reset is ignored so setDataSource still
                                // gets its chance.
                                runCatching { player.reset() }
                                runCatching {
                                    player.setDataSource(context, u)
                                    // The duration is only known once the player is prepared.
                                    player.prepare()
                                    player.duration.toLong()
                                }
                                    .fold(
                                        onSuccess = { it },
                                        onFailure = {
                                            AnalyticsLog.instance.d(
                                                it,
                                                "Recording duration not retrieved"
                                            )
                                            null
                                        },
                                    )
                            } else {
                                metaDurationRaw
                            }

                            // Worked example: a 4200 ms recording with the default 3000 ms gap
                            // gives 7200; a null duration stays null and the affirmation is
                            // dropped.
                            metaDuration?.plus(silenceDurationMs)
                        }

                        duration?.let { durationValue ->
                            uri?.let {
                                AffirmationResult(
                                    it,
                                    durationValue,
                                    affirmation.title().orEmpty(),
                                )
                            }
                        }
                    }
                    .filterNotNull()
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val results: List<AffirmationResult> = p1 as List<AffirmationResult>
                // Starts at 0, so an empty list gives a group with zero duration and no results.
                val totalDuration = results
                    .fold(0L) { acc: Long, result: AffirmationResult ->
                        acc + result.duration
                    }

                val defaultName = owner.defaultName as Lazy<*>
                // A user name equal to the default is mapped to null first, so that case and a
                // null name both end at the default name.
                val chosenName: String? = ThinkUpApplicationManager.currentUserName
                    .let { value: String? ->
                        if (value == defaultName.value as String?) null else value
                    }
                    ?: defaultName.value as String?

                return AffirmationGroup(
                    (owner.context as Context).getString(com.teltenor.up.R.string.default_affirmation_name, chosenName),
                    totalDuration,
                    results,
                    4,
                )
            }

            2 -> {
                val hasPremium: Boolean = p1 as Boolean
                // Only the AffirmationSource kind differs, 1 with premium and 0 without; both are
                // wrapped in a SourcedSingle of kind 2.
                return if (hasPremium) {
                    SourcedSingle(AffirmationSource(owner, 1), 2)
                } else {
                    SourcedSingle(AffirmationSource(owner, 0), 2)
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val affirmations: List<Affirmation> = p1 as List<Affirmation>

                return affirmations
                    .filter { it.recordingPath() != null }
            }
        }
    }
}
