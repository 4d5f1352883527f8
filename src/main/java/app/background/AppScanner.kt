/*
 * Keeps one process-wide scanner that lists installed apps and publishes them as RuleItemInfo
 * entries through a state flow. Creating the instance starts InstalledAppsLoader on the IO
 * dispatcher. scanApps runs DiscountFailureHandler there with the rescan flag. Both receive the
 * scanner itself.
 */
package app.background

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.pack.deeply.words.pages.bean.RuleItemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppScanner private constructor(private val context: Context) {

    private val packageManager = context.packageManager
    private val repository = AppRulePrefs.lock.instance(context)
    /**
     * Starts empty. It can be written inside the module and is read-only outside through
     * installedAppsFlow.
     */
    internal val installedApps = MutableStateFlow<List<RuleItemInfo>>(emptyList())
    val installedAppsFlow = installedApps.asStateFlow()

    init {
        // The scope has its own SupervisorJob and is tied to no lifecycle, so the loader starts
        // once per instance, right after construction.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch(block = InstalledAppsLoader(this@AppScanner))
    }

    suspend fun scanApps(forceRescan: Boolean): Result<List<RuleItemInfo>> =
        withContext(Dispatchers.IO, DiscountFailureHandler(forceRescan, this@AppScanner))

    companion object {
        // @Volatile plus the second null check inside synchronized lets only one thread create the
        // instance, which holds the application context rather than the caller's.
        @Volatile
        private var instance: AppScanner? = null

        /** The one scanner of the app. */
        fun get(context: Context): AppScanner =
            instance ?: synchronized(this) { instance ?: AppScanner(context.applicationContext).also { instance = it } }

        fun queryInternetApps(scanner: AppScanner): List<RuleItemInfo> {
            val pm = scanner.packageManager
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. A package
            // requesting nothing has null there and fails the == true check.
            val flags = PackageManager.GET_PERMISSIONS
            val packages = pm.getInstalledPackages(flags)

            // launchable apps other than this one that request network access
            val installedPackages: List<PackageInfo> = packages.filter { packageInfo ->
                packageInfo.requestedPermissions?.contains(Manifest.permission.INTERNET) == true
                        && packageInfo.packageName != scanner.context.packageName
                        && pm.getLaunchIntentForPackage(packageInfo.packageName) != null
            }

            val installedAppInfos = installedPackages.map { packageInfo ->
                RuleItemInfo(
                    type = "2",
                    packageName = packageInfo.packageName,
                    appName    = packageInfo.applicationInfo?.loadLabel(pm).toString()
                )
            }

            // Each entry carries type "2" before the list is ordered by AppLabelComparator(1).
            return installedAppInfos.sortedWith(AppLabelComparator(1))
        }
    }
}
