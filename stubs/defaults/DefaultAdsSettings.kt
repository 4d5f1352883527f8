// Stand-in for the CAS mediation SDK: the ad settings from the remote configuration (DefaultAdsSettings).
package defaults

class DefaultAdsSettings(val settings: Map<String, Any?>)
