// Stands in for io.nekohasekai.sfa.database.DatabaseAction, a kind-switch lambda of the VPN
// service layer; only the kind the app's files build (29, a click event's parameters) is here.
package io.nekohasekai.sfa.database

import android.os.Bundle

/** Kind 29 marks a smart-hop click as the aggressive mode. */
class DatabaseAction(private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = bundle.putString("type", "aggressive")
}
