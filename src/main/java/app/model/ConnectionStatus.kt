package app.model

/** The billing connection as the connector reports it. */
enum class ConnectionState { Connecting, Connected }

object ConnectionStatus {
    @JvmField
    val connecting = ConnectionState.Connecting

    @JvmField
    val connected = ConnectionState.Connected
}
