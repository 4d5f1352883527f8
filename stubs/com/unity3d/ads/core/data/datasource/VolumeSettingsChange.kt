// Stand-in for Unity Ads' VolumeSettingsChange (com.unity3d.ads), not served by any registry here.
package com.unity3d.ads.core.data.datasource

/** A device volume or mute change reported by the ads SDK. */
sealed class VolumeSettingsChange {
    data class MuteChange(val isMuted: Boolean) : VolumeSettingsChange()
    data class VolumeChange(val volume: Double) : VolumeSettingsChange()
}
