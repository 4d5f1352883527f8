package app.activity.actions

import android.os.Bundle

/** Fills a click event's parameters: kind 0 the smart-hop mode off, kind 1 balanced. */
class SmartHopOption(private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = bundle.putString("type", if (kind == 0) "off" else "balanced")
}
