package app.common

/** A one-argument callback, as CallbackWrapper's kind 8 and default call it. */
typealias Callback<T> = (T) -> Unit
