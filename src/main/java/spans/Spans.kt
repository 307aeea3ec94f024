package spans

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/** Makes the first occurrence of [part] bold; nothing changes when the text lacks it. */
fun SpannableString.bold(part: String) {
    // indexOf gives -1 when the text is absent. Only the first match is bolded: bold("ab") on "ab
    // ab" covers 0 to 2.
    val start = indexOf(part)
    if (start >= 0) {
        setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
