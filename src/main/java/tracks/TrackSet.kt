package tracks

/** A group of tracks offered together (media3 TrackGroup); only its size is read. */
class TrackSet(@JvmField val length: Int)
