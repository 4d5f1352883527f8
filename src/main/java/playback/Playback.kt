package playback

/** The playback info with its current media's details (media3 PlaybackInfo). */
class PlaybackInfoHolder(@JvmField val info: Info) {
    class Info(@JvmField val mediaDetails: player.MediaDetails)
}

/** Frame counts to add to the running totals (dropped and rendered frames). */
class FrameCounters(@JvmField val xIncrement: Int, @JvmField val yIncrement: Int)

/** An item a player plays. */
interface PlaybackItem

/** Owns the items a [PlaybackItem] mapper passes. */
interface PlaybackOwner
