// Stand-in for the CAS mediation SDK (renamed): the ad settings from the remote configuration (DefaultAdsSettings).
package defaults

class DefaultAdsSettings(val settings: Map<String, Any?>)
