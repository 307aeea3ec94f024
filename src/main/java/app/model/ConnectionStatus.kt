package app.model

import com.teltenor.up.domain.model.BillingClientConnectionState

/** The connection states are BillingClientConnectionState's. */
typealias ConnectionState = BillingClientConnectionState

/** The billing connection as the connector reports it. */
object ConnectionStatus {
    /** The client is still setting up its connection. */
    object Connecting : BillingClientConnectionState

    @JvmField
    val connecting: BillingClientConnectionState = Connecting

    @JvmField
    val connected: BillingClientConnectionState = BillingClientConnectionState.Connected.INSTANCE
}
