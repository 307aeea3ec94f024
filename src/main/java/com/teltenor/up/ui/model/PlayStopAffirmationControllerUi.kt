package com.teltenor.up.ui.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The play/stop button of the record screen: shown or not, its icon and its label. */
data class PlayStopAffirmationControllerUi(
    val isVisible: Boolean,
    @DrawableRes val iconRes: Int,
    @StringRes val text: Int,
)
