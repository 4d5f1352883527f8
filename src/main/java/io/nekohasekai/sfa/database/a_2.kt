package io.nekohasekai.sfa.database

import android.os.Bundle
import androidx.sqlite.SQLiteConnection
import tracking.SendLogHelper

/**
 * Event parameters by kind: 15 the launch went on without the splash ad, 16 with it; 18/19 the paywall's type (normal, trial); 26 a restore from the simple page.
 * Kinds 6 and 7 are tracking-log housekeeping on a database connection: 6 drops rows past [MAX_RETRIES] retries, 7 rows past their expiry.
 */
class a_2(val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        if (kind == 6 || kind == 7) {
            val connection = arg as SQLiteConnection
            if (kind == 6) SendLogHelper.update(connection, "DELETE FROM tracking_logs WHERE retry_count >= ?", listOf(MAX_RETRIES))
            else SendLogHelper.update(connection, "DELETE FROM tracking_logs WHERE expire_at <= ?", listOf(System.currentTimeMillis()))
            return
        }
        val bundle = arg as Bundle
        when (kind) {
            15 -> bundle.putBoolean("ad_shown", false)
            16 -> bundle.putBoolean("ad_shown", true)
            18 -> bundle.putString("type", "normal")
            19 -> bundle.putString("type", "trial")
            26 -> bundle.putString("from", "simple")
        }
    }

    companion object {
        const val MAX_RETRIES = 10
    }
}
