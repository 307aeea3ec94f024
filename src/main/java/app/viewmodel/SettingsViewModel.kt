package app.viewmodel

import androidx.lifecycle.ViewModel
import media.MediaClientRepository

/**
 * MainActivity's shared view model: holds the media client the screens' view models share.
 */
class SettingsViewModel(val session: MediaClientRepository) : ViewModel()
