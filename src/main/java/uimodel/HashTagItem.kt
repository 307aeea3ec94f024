package uimodel

/** One playlist of the listen screen: a hashtag of my affirmations, or "All"; [checkBox] marks the chosen one. */
data class HashTagItem(@JvmField val title: String, @JvmField val checkBox: Boolean)
