/*
 * Exposes an array of enum constants as a read-only list that finds elements through their
 * ordinals instead of scanning, and is serialized through a proxy.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        // An element counts only when the slot at its ordinal holds it, so ordinal 5 in a 3-long
        // array reads null and gives false.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)

    /**
     * Serialization writes the proxy object in place of this list.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
