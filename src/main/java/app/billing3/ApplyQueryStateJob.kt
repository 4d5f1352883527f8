package app.billing3

import app.pages.ImageLoader

class ApplyQueryStateJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        val settings = owner.portSettings

        // Without settings the query is reported as failed and the UI is left untouched.
        if (settings == null) {
            owner.queryFlow.emit(QueryState.QueryFailed)
            return
        }

        // -------- 填充UI --------
        owner.binding?.ipView?.text = settings.ip
        owner.binding?.countryView?.text = settings.country ?: "--"
        owner.binding?.ispView?.text = settings.isp

        val flagUrl = settings.flagUrl

        // 如果flag有效就直接加载
        if (flagUrl != null && flagUrl != "null") {
            // The literal string "null" counts as missing, so the flag falls back to the country
            // code.
            owner.binding?.flagView?.let { flagView ->
                ImageLoader.load(flagView, flagUrl, true)
            }
        } else {
            // 否则按国家代码加载，缺省为US
            owner.binding?.flagView?.let { flagView ->
                ImageLoader.load(flagView, settings.countryCode ?: "US", true)
            }
        }

        // -------- 切回正常状态 --------
        owner.queryFlow.emit(QueryState.QuerySuccess)
    }
}
