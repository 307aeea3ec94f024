package com.teltenor.up.ui.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The record button of the record screen: shown or not, its icon and its label. */
data class RecordAffirmationControllerUi(
    val isVisible: Boolean,
    @DrawableRes val iconRes: Int,
    @StringRes val text: Int,
)
