/*
 * Finds Throwable's addSuppressed and getSuppressed by reflection once; each field is null if no
 * matching public method exists.
 */
package app.reflect

import java.lang.reflect.Method

object AddSuppressedLookup {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java }

    @JvmField
    val getSuppressedMethod: Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "getSuppressed" }
}
