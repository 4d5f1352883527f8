/*
 * Loads a billing-period tip on the IO dispatcher, then on the main thread shows it through
 * ShowMessageJob or resets the tip text when none is returned.
 */
package app.billing3

import app.billing2.BillingPeriodLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTipJob(private val host: FreePremiumFragment) {

    suspend fun run() {
        // 1. 在 IO 线程加载
        val tip = withContext(Dispatchers.IO) {
            BillingPeriodLoader.load(

            )
        }

        // 2. 根据结果在主线程更新 UI
        if (tip != null) {
            withContext(Dispatchers.Main) {
                ShowMessageJob(host, tip).run()
            }
        } else {
            withContext(Dispatchers.Main) {
                host.resetTipText()
            }
        }
    }
}
