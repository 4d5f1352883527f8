// Stand-in for the CAS mediation SDK's Google adapter: a bridge event posted
// to the main thread: 0 impression, 1 click, 2 dismiss, to the Google callback and the listener.
package com.velvovik.adapters.google.wrapper

internal class BridgeEventRunnable(private val bridge: BridgeAd, private val kind: Int) : Runnable {
    override fun run() {
        val listener = bridge.listenerRef?.get()
        when (kind) {
            0 -> { bridge.callback?.reportAdImpression(); listener?.onAdImpression(bridge.mediationAd) }
            1 -> { bridge.callback?.reportAdClicked(); listener?.onAdClicked(bridge.mediationAd) }
            2 -> { bridge.callback?.onAdClosed(); listener?.onAdDismissed(bridge.mediationAd) }
        }
    }
}
