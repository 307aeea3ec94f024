package app.domain

/** The account's sign-in state, as the repositories that hold it offer it. */
interface AuthGateway
