package metrics

/** Why events were dropped (datatransport LogEventDropped.Reason); [number] is the stored value. */
enum class DropReason(val number: Int) {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1);

    companion object {
        fun of(number: Int) = entries.firstOrNull { it.number == number } ?: REASON_UNKNOWN
    }
}

/** The drops of one log source: each reason with its count. */
data class SourceDrops(val logSource: String, val drops: List<Pair<DropReason, Long>>)

/** The client metrics sent with an upload (datatransport ClientMetrics). */
data class MetricsReport(val period: LongArray?, val entries: List<SourceDrops>, val totals: Long?, val namespace: String)
