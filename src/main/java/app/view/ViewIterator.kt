/*
 * Keeps one cursor, index, that next advances and hasNext compares against the source's current
 * size. Only kind 0 supports remove; the other kinds are read-only.
 */
package app.view

import android.view.ViewGroup
import k7.IndexedCollection
import w7.KMarker
import java.util.NoSuchElementException

// Walks the children of a ViewGroup (kind 0), an indexed collection (kind 1) or an array (any other kind).
class ViewIterator(val source: Any, val kind: Int) : MutableIterator<Any>, KMarker {

    var index: Int = 0

    constructor(array: Array<Any>) : this(array, 2)

    override fun hasNext(): Boolean = when (kind) {
        0 -> index < (source as ViewGroup).childCount
        1 -> index < (source as IndexedCollection<Any>).size()
        else -> index < (source as Array<Any>).size
    }

    override fun next() = when (kind) {
        // Past the end, getChildAt returns null, which becomes IndexOutOfBoundsException rather
        // than NoSuchElementException.
        0 -> (source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()
        1 -> if (hasNext()) (source as IndexedCollection<Any>)[index++] else throw NoSuchElementException()
        else -> try {
            (source as Array<Any>)[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Stepping the index back leaves the iterator unchanged after a failed next.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove() {
        when (kind) {
            // remove must follow a next. It deletes the child just returned and steps the index
            // back, so the next child, which shifts into that slot, is not skipped.
            0 -> (source as ViewGroup).removeViewAt(--index)
            1 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
