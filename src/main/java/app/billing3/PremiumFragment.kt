package app.billing3

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.AppContext
import base.BaseFragment
import com.pack.deeply.words.R
import databinding.PremiumBinding

/** Premium tab of a subscriber: the date the subscription runs until. */
class PremiumFragment : BaseFragment<PremiumBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        PremiumBinding.inflate(inflater, container)

    override fun onResume() {
        super.onResume()
        val expiry = AppContext.prefs().getLong("vip_expiration_time", 0L)
        binding?.vipExpireTv?.text = getString(R.string.premium_until, DateFormat.getDateFormat(requireContext()).format(expiry))
    }
}
