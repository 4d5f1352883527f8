// Stand-in for the CAS exchange renderer: the interstitial display that holds the MRAID controller.
package display

class ProtectOptionBinding(@JvmField val controller: Any)
