/*
 * Wraps a no-argument function in an Action, which stores the lambda.
 */
package app.runnable

import app.actions.Action

inline fun actionFor(noinline function: () -> Unit): Action = Action(function)
