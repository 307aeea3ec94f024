package app.mapping

import app.common.OptionalValue

/** Mapping steps; [kind] picks which. */
class MappingFunctions(val kind: Int) : (Any?) -> Any {
    // Kind 5: whether the optional account is there, that is whether someone is signed in.
    override fun invoke(p1: Any?): Any = (p1 as OptionalValue).value != null
}
