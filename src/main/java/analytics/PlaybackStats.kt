package analytics

/** The time and position an analytics event refers to (media3 AnalyticsListener.EventTime). */
class EventTime(@JvmField val realtimeMs: Long)

/** Running playback statistics of one session (media3 PlaybackStatsListener's tracker). */
class PlaybackStatsCollector {
    @JvmField var snapshot: player.PlayerSnapshot? = null
    @JvmField var x = 0
    @JvmField var y = 0
    @JvmField var loadValue: Any? = null
}
