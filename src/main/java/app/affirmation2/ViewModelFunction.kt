/*
 * A single callable for playlist steps, with actionKind choosing the step. The untyped value must
 * match the kind; a value of another type fails the cast with ClassCastException. Kinds 0 and 1
 * return Rx work, kinds 2 and 3 change state on owner and return Unit, and any other kind turns
 * tag strings into hashtag items.
 */
package app.affirmation2

import com.teltenor.up.R
import com.teltenor.up.manager.TrackState
import datasource.MediaClientRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import model.PermissionDenied
import model.PermissionGranted
import model.PermissionStatus
import ui.HashTagItem

class ViewModelFunction(val owner: PlaylistViewModel, val actionKind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (actionKind) {
            0 -> {
                val available = value as Boolean
                // When the value is true, the repository flow runs and the premium repository is
                // cleared only after that flow completes; otherwise the step completes at once.
                return if (available) {
                    val mediaClient = owner.mediaClient as MediaClientRepositoryImpl
                    val premiumRepository = mediaClient.premiumRepository
                    mediaClient.createRepositoryFlow()
                        .andThen(Completable.fromAction { premiumRepository.clear() })
                } else Completable.complete()
            }
            1 -> {
                val response = value as Map<String, PermissionStatus>
                val statuses = response.values
                // An empty map also counts as all granted, since all() is true when there are no
                // elements.
                if (statuses.all { it == PermissionGranted }) return Single.just(true)
                val rejectedPermissions = owner.settingsStore.createPermissionsPairs(response)
                // Even one permanent denial sends the rejected pairs to permissionsGranted; any
                // other refusal sends them to recordingDuration. In both cases the result is
                // false.
                if (statuses.any { it == PermissionDenied.PERMANENT }) {
                    BaseViewModel.postEvent(owner.permissionsGranted, rejectedPermissions)
                } else {
                    BaseViewModel.postEvent(owner.recordingDuration, rejectedPermissions)
                }
                return Single.just(false)
            }
            2 -> {
                val resume = value as Boolean
                // Only a false value posts the clear-tags message and resets the background track
                // state to DEFAULT.
                if (!resume) {
                    BaseViewModel.postEvent(
                        owner.playlistTagsState,
                        owner.getString(R.string.playlist_clear_tags)
                    )
                    owner.backgroundTracksManager.value = TrackState.DEFAULT
                }
                return Unit
            }
            3 -> {
                val currentStep = value as Int
                owner.recordingStep = currentStep
                return Unit
            }
            else -> {
                val tagsList = value as List<String>
                val currentTag = owner.resolveCurrentTag()
                // An item is checked only when its mapped tag equals the current tag's value.
                val items = tagsList.map {
                    val tag = owner.hashTagMapper.toTag(it)
                    HashTagItem(tag, tag == currentTag.value)
                }
                // Falls back to the default tag when there is nothing to show
                return if (items.isEmpty()) {
                    listOf(HashTagItem(owner.getDefaultTag(), isChecked = true))
                } else items
            }
        }
    }
}
