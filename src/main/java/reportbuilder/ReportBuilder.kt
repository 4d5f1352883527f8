package reportbuilder

import metrics.MetricsReport
import metrics.SourceDrops

/** Builder of a [MetricsReport]: period (start, end ms), drops per source, store bytes and app namespace. */
class ReportBuilder {
    @JvmField var period: LongArray? = null
    @JvmField var entries: MutableList<SourceDrops>? = null
    @JvmField var totals: Long? = null
    @JvmField var namespace = ""

    fun build() = MetricsReport(period, entries.orEmpty(), totals, namespace)
}
