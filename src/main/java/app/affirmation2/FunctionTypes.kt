package app.affirmation2

// The functions that FunctionAdapter's kinds invoke, under the names its casts give them.
typealias SimpleFunction = (Any?) -> Any
/**
 * As aliases of one type, these names are interchangeable to the compiler.
 */
typealias SourceFunction = (Any?) -> Any
typealias ActionFunction = (Any?) -> Any
typealias CompletableFunction = (Any?) -> Any
typealias CompletableFactory = (Any?) -> Any
