package model

import app.affirmation3.Affirmation

/** One row of my list: the affirmation, whether the list is in edit mode and whether the row is selected. */
data class AffirmationUi(val affirmation: Affirmation, val editing: Boolean, val isSelected: Boolean)
