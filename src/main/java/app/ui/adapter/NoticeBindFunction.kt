/*
 * Casts the inflated root to NoticeView and passes it as both binding arguments.
 */
package app.ui.adapter

import android.view.View
import com.teltenor.up.ui.view.NoticeView
import databinding.ItemNoticeBinding

fun bindNotice(view: View): ItemNoticeBinding {
    view as NoticeView
    return ItemNoticeBinding(view, view)
}
