// Stand-in for the CAS mediation SDK: its global settings (MediationSettings).
package settings

/** extraFill: a rewarded load with no fill may be filled by an interstitial. */
class MediationSettings {
    var extraFill = true

    companion object {
        val instance = MediationSettings()
    }
}
