package selection

import collect.FrozenList
import tracks.TrackSet

/** Builds the selectable entries of a track group (media3 DefaultTrackSelector's TrackInfo.Factory). */
interface EntryFactory {
    fun buildEntries(rendererIndex: Int, group: TrackSet, support: IntArray): FrozenList<SelectionEntry>
}

/** The track-selection parameters the entries are judged by (media3 DefaultTrackSelector.Parameters). */
open class SelectionConfig

/** One track of a group: renderer, group, index in it, parameters and format support. */
data class SelectionEntry(val rendererIndex: Int, val group: TrackSet, val trackIndex: Int, val config: SelectionConfig, val support: Int)
