/*
 * Holds a name and an id; equality compares both values.
 */
package app.talvelia

data class FirestoreSubscription(
    val name: String,
    val id: String
)
