/*
 * Scans installed apps through the activity's scanner and shows only the RuleItemInfo entries; a
 * failed scan shows nothing.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.SplitTunnelingActivity

suspend fun splitTunnelingLoadCoroutine(activity: SplitTunnelingActivity) {
    val scanner = activity.appScanner.value
    val result = scanner.scanApps(true)
    if (result.isSuccess) {
        val list = result.getOrNull() as List<*>
        activity.showApps(list.filterIsInstance<com.pack.deeply.words.pages.bean.RuleItemInfo>())
    }
    if (result.exceptionOrNull() != null) {
        // failures are ignored
    }
}
