// Stands in for io.nekohasekai.sfa.database.DatabaseAction, a kind-switch lambda of the VPN
// service layer; only the kinds the app's files build (click events' parameters) are here.
package io.nekohasekai.sfa.database

import android.os.Bundle

/** Kind 14 marks a contact-us click as coming from the FAQ page; kind 29 a smart-hop click as the aggressive mode. */
class DatabaseAction(private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) =
        if (kind == 14) bundle.putString("from", "faq") else bundle.putString("type", "aggressive")
}
