package app.billing3

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.AppContext
import app.pages.AppSettings
import base.BaseFragment
import com.pack.deeply.words.R
import databinding.PremiumBinding

/** Premium tab of a subscriber: the date the subscription runs until. */
class PremiumFragment : BaseFragment<PremiumBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        PremiumBinding.inflate(inflater, container)

    // The user-info refresh stores vip_expiration_time and then sets loginFlag, which may come after the tab turned.
    override fun onStateChanged() = AppSettings.observeWhenStarted(this, AppSettings.loginFlag) {
        val expiry = AppContext.prefs().getLong("vip_expiration_time", 0L)
        binding?.vipExpireTv?.text = getString(R.string.premium_until, DateFormat.getDateFormat(requireContext()).format(expiry))
    }
}
