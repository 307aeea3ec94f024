package function

/** A callback without arguments (a dialog action, a view-model builder). */
typealias Block = () -> Any?
