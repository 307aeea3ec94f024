/*
 * Saves a slider volume, picked by mode. Mode 0 handles the affirmation volume, which free users
 * cannot move from 50. Any other mode stores the background music volume for everyone.
 */
package app.affirmation2

import app.billing.PreferenceStore
import app.settings.AppSettings
import java.util.concurrent.Callable

class VolumeTask(private val volume: Float, private val owner: AffirmationViewModel, private val mode: Int) :
    Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> {
                // toInt truncates, so 72.9 becomes 72.
                val level = volume.toInt()
                val viewModel = owner
                val premium = viewModel.isPremium
                val settings = viewModel.settings
                // A free user's move snaps the slider back to 50 and signals a refused change.
                // Leaving it at 50 skips the write.
                val result = if (premium.not() && level != 50) {
                    viewModel.volumeState.postValue(50F)
                    viewModel.changeRefused.value.onNext(Unit)
                    50
                } else {
                    if (premium) {
                        val editor = settings.preferences.edit()
                        val volumeRange = AppSettings.volumeRange
                        editor.putInt("AFFIRMATION_VOLUME_KEY", PreferenceStore.coerceIntIn(level, volumeRange)).commit()
                    }
                    // Reads back the stored value, so a premium result reflects the range
                    // coercion.
                    settings.preferences.getInt("AFFIRMATION_VOLUME_KEY", 50)
                }
                return result
            }
            else -> {
                val level = volume.toInt()
                val result = level
                val editor = owner.settings.preferences.edit()
                val volumeRange = AppSettings.volumeRange
                // Returns the uncoerced level even when the stored value was coerced.
                editor.putInt("BACKGROUND_MUSIC_VOLUME_KEY", PreferenceStore.coerceIntIn(level, volumeRange)).commit()
                return result
            }
        }
    }
}
