package media

/** A track's format (media3 Format). */
typealias TrackFormat = androidx.media3.common.b_2
