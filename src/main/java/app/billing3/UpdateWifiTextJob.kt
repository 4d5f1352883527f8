/*
 * Refreshes the advanced fragment's status: unless a query is running, it reapplies the query
 * result on the main thread, then labels Wi-Fi protection from AppSettings.protectSwitch, where
 * any value other than the two known strings shows the off text.
 */
package app.billing3

import com.pack.deeply.words.R
import app.pages.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateWifiTextJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        if (owner.queryState != QueryState.QueryING) {
            // ---- 主线程：查询状态 ----
            withContext(Dispatchers.Main) {

                ApplyQueryStateJob(owner).run()
            }
        }

        // ---- WiFi 状态文本 ----
        owner.binding?.wifiStatus?.text = when (AppSettings.protectSwitch) {
            "All_Wifi" ->
                owner.getString(R.string.all_wifi)

            "Unsecured_Wifi" ->
                owner.getString(R.string.unsecured_wifi)

            else ->
                owner.getString(R.string.off)
        }
    }
}
