/*
 * Serialization proxy that keeps only the enum class and rebuilds the list from that class's
 * constants when read back.
 */
package app.enums

import java.io.Serializable

import app.util.ListUtil

internal class EnumEntriesSerialized<E : Enum<E>>(
    entries: Array<out E>
) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * The result comes from ListUtil.asList.
     */
    private fun readResolve(): Any {
        return ListUtil.asList(enumClass.enumConstants)
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
