package app.common

/** A value that may be absent, for streams that can't carry null. */
class OptionalValue(val value: Any?)
