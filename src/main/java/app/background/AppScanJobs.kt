package app.background

import com.pack.deeply.words.pages.bean.RuleItemInfo
import kotlinx.coroutines.CoroutineScope

/** Fills the scanner's app list once at start. */
class InstalledAppsLoader(private val scanner: AppScanner) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scanner.scanApps(false)
    }
}

/** A scan: the kept list unless [force] or none yet, else a new query that replaces it. */
class DiscountFailureHandler(private val force: Boolean, private val scanner: AppScanner) :
    suspend (CoroutineScope) -> Result<List<RuleItemInfo>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<RuleItemInfo>> {
        val kept = scanner.installedApps.value
        if (!force && kept.isNotEmpty()) return Result.success(kept)
        return runCatching { AppScanner.queryInternetApps(scanner) }.onSuccess { scanner.installedApps.value = it }
    }
}

/** Orders apps; kind 1: by label, ignoring case. */
class AppLabelComparator(private val kind: Int) : Comparator<RuleItemInfo> {
    override fun compare(a: RuleItemInfo, b: RuleItemInfo) = String.CASE_INSENSITIVE_ORDER.compare(a.appName, b.appName)
}
