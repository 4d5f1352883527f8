// Stand-in for the CAS mediation SDK: its legacy ad-type names (LegacyAdType).
package ads

enum class LegacyAdType { Banner, Interstitial, Rewarded }
