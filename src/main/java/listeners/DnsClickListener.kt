package listeners

import android.view.View
import app.pages.AppSettings
import com.pack.deeply.words.pages.activity.CustomDNSActivity

/** Custom DNS rows: kind 0 back; 1, 2, 3 choose the DNS mode auto, local, custom. */
class DnsClickListener(private val activity: CustomDNSActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) return activity.onBack()
        AppSettings.dnsSwitch = kind - 1
        activity.changed = true
        activity.showDnsType(kind - 1)
    }
}
