package com.teltenor.up.utils.exception

/** A cloud step asked for while no account is signed in. */
sealed class AuthorizationException(cause: Throwable) : Exception(cause) {
    class NotAuthorized(cause: Throwable) : AuthorizationException(cause)
}
