package player

import androidx.media3.common.Metadata

/** The media's descriptive data (media3 MediaMetadata). */
class MediaDetails(@JvmField val title: String?)

/** The track-selection parameters (media3 TrackSelectionParameters). */
class TrackSelectionSettings(@JvmField val preferredLanguage: String?)

/** A player's state at one moment (media3 Player state snapshot). */
class PlayerSnapshot(@JvmField val state: Int)

/** Told of player changes (media3 Player.Listener). */
interface PlayerEventListener {
    fun onMediaMetadataChanged(details: MediaDetails) {}
    fun onTrackSelectionParametersChanged(settings: TrackSelectionSettings) {}
    fun onCues(cues: captions.CueBatch) {}
    fun onMetadata(metadata: Metadata) {}
}
