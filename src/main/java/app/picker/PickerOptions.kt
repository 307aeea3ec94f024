package app.picker

/** What the number-picker dialog shows: its title, the values array, the chosen index and a hint. */
class PickerOptions(val titleResId: Int, val arrayResId: Int, var selectedIndex: Int, val hintResId: Int) {
    /**
     * Copied from selectedIndex once at construction; later changes to either do not update the
     * other.
     */
    var selectedValue: Long = selectedIndex.toLong()
}
