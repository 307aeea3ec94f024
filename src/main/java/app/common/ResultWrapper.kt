package app.common

/** The result of an edit: the changed value, or null when nothing was changed. */
class ResultWrapper<T>(val value: T?)
