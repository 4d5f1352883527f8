/*
 * Wires the "Mine" tab's rows to their activities and to a restore coroutine, and mirrors restore
 * progress from a billing view model. ViewModelLazy creates that model on first access, taking its
 * store and factory from ActivityViewModelLambda kinds 0 and 1.
 */
package app.billing3

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.core.view.isVisible
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBinding
import app.billing.BillingViewModel2
import base.BaseFragment
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.activity.InviteActivity
import com.pack.deeply.words.pages.activity.MyDevicesActivity
import com.pack.deeply.words.pages.activity.SettingActivity
import databinding.MineBinding

/** "Mine" tab: settings, FAQ, my devices and restore purchases. */
class MineFragment : BaseFragment<MineBinding>() {
    /**
     * Typed as plain ViewModel, so setupView casts value to BillingViewModel2.
     */
    val viewModel: Lazy<ViewModel> = ViewModelLazy(
        BillingViewModel2::class,
        { ActivityViewModelLambda(this, 0)() as ViewModelStore },
        { ActivityViewModelLambda(this, 1)() as ViewModelProvider.Factory },
    )

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        MineBinding.inflate(inflater, container)

    override fun setupView() {
        // With no binding, neither listeners nor the progress observer are registered.
        val b = binding ?: return
        b.settingRow.setOnClickListener { startActivity(Intent(requireContext(), SettingActivity::class.java)) }
        b.faqRow.setOnClickListener { startActivity(Intent(requireContext(), FAQPageActivity::class.java)) }
        b.devicesRow.setOnClickListener { startActivity(Intent(requireContext(), MyDevicesActivity::class.java)) }
        b.inviteRow.setOnClickListener { startActivity(Intent(requireContext(), InviteActivity::class.java)) }
        // Restore runs in the view lifecycle scope, so leaving the view cancels it. Each tap
        // starts a separate run, even while one is still going.
        b.restoreRow.setOnClickListener { viewLifecycleOwner.lifecycleScope.launch { restoreCoroutine(this@MineFragment) } }
        (viewModel.value as BillingViewModel2).events.observe(viewLifecycleOwner) { b.restoreProgress.isVisible = it }
    }
}
