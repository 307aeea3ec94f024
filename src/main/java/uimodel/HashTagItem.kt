package uimodel

/** One playlist of the listen screen: a hashtag of my affirmations, or "All"; [isChecked] marks the chosen one. */
data class HashTagItem(@JvmField val title: String, @JvmField val isChecked: Boolean)
