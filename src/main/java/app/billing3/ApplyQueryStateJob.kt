/*
 * Copies the owner fragment's fetched IP info into its bound views, then reports the outcome on
 * the owner's queryFlow. A missing info emits QueryFailed before any view is touched. Every view
 * write goes through the nullable binding, so it is skipped once the view is gone.
 */
package app.billing3

import app.pages.ImageLoader

class ApplyQueryStateJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        val info = owner.ipInfo

        // Without info the query is reported as failed and the UI is left untouched.
        if (info == null) {
            owner.queryFlow.emit(QueryState.QueryFailed)
            return
        }

        // -------- 填充UI --------
        owner.binding?.ipView?.text = info.ip
        owner.binding?.countryView?.text = info.country ?: "--"
        owner.binding?.ispView?.text = info.isp

        // The literal string "null" counts as no flag URL, so the country-code path is used.
        val flagUrl = info.flagUrl

        // 如果flag有效就直接加载
        if (flagUrl != null && flagUrl != "null") {
            owner.binding?.flagView?.let { flagView ->
                ImageLoader.load(flagView, flagUrl, true)
            }
        } else {
            // 否则按国家代码加载，缺省为US
            owner.binding?.flagView?.let { flagView ->
                ImageLoader.load(flagView, info.countryCode ?: "US", true)
            }
        }

        // -------- 切回正常状态 --------
        owner.queryFlow.emit(QueryState.QuerySuccess)
    }
}
