package app.billing3

import app.tasks3.AnalyticsHub
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.W_2
import androidx.lifecycle.lifecycleScope
import app.AppContext
import base.BaseFragment
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.AutoProtectActivity
import com.pack.deeply.words.pages.activity.CustomDNSActivity
import com.pack.deeply.words.pages.activity.KillSwitchActivity
import com.pack.deeply.words.pages.activity.PortActivity
import com.pack.deeply.words.pages.activity.ProtocolOptionActivity
import com.pack.deeply.words.pages.activity.SmartHobActivity
import com.pack.deeply.words.pages.activity.SplitTunnelingActivity
import com.pack.deeply.words.view.CustomSwitch
import databinding.AdvancedBinding
import app.dialog.LoadingDialog
import app.dialog.ProxyOptionsDialog
import event.DiscountEvent2
import event.PortChangedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.wifi.security.LocaleResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pages.AppSettings
import app.pages.ImageLoader
import ui.ViewVisibility

class AdvancedFragment : BaseFragment<AdvancedBinding>() {
    var proxyConfig: ProxyOptionsDialog? = null
    private var startTime = 0L
    var ipInfo: LocaleResult? = null
    private var queryJob: Job? = null
    /**
     * Replay of 1 lets a collector that starts later still get the last emit. The extra buffer
     * slot leaves room for a further emit beside the replayed one.
     */
    val queryFlow = MutableSharedFlow<QueryState>(1, 1)
    var queryState: QueryState = QueryState.QuerySuccess
    /**
     * Each result callback re-syncs state, whatever result the launched screen returns.
     */
    private val kill_switch = registerForActivityResult(W_2(4)) {
        enableKillSwitch()
    }
    private val auto_connect = registerForActivityResult(W_2(4)) {
        binding?.let { binding ->
            CustomSwitch.setCheckedSafely(binding.startupSwitch, AppContext.prefs().getBoolean("is_startup", false))
        }
    }

    private val proxy_settings = registerForActivityResult(W_2(4)) {
        restartQuery(this)
    }
    private val ad_blocker = registerForActivityResult(W_2(4)) {
        binding?.let { binding ->
            CustomSwitch.setCheckedSafely(binding.adBlockerCs, AppSettings.isUseAdblock())
        }
    }

    /** The settings screens whose results [ActivityResultHandler] reads (kinds 0-3). */
    val killSwitchLauncher = registerForActivityResult(W_2(4), ActivityResultHandler(this, 0))
    val smartHobLauncher = registerForActivityResult(W_2(4), ActivityResultHandler(this, 1))
    val customDnsLauncher = registerForActivityResult(W_2(4), ActivityResultHandler(this, 2))
    val protocolLauncher = registerForActivityResult(W_2(4), ActivityResultHandler(this, 3))

    /** The proxy options dialog [SettingsClickListener] builds once; the same as [proxyConfig]. */
    var optionsDialog: ProxyOptionsDialog?
        get() = proxyConfig
        set(value) { proxyConfig = value }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AdvancedBinding {
       // Inflated without a parent and not attached. The fragment attaches the returned root
       // itself.
       return AdvancedBinding.bind(layoutInflater.inflate(R.layout.fragment_advanced, null as ViewGroup?, false))
    }

    override fun onViewCreated() {
        // Bound to the view lifecycle, so collection ends with the view and restarts when a new
        // view is created.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // collectLatest cancels the pending delay on each new emit, so the spinner stops 1500
            // ms after the last refresh. Two refreshes 1 s apart stop it 2.5 s after the first.
            queryFlow.collectLatest {
                delay(1500)
                setRefreshing(false)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { RepeatOnStartedJob(this@AdvancedFragment).run() }
        // Runs after the collector is launched. Because of replay, the emit reaches it either way.
        restartQuery(this)
    }

    override fun setupListeners() {
        // This must stay paired with the unregister in onDestroyView so the fragment never
        // receives events without a view.
        EventBus.getDefault().register(this)
        binding?.let { binding ->
            binding.customGroup.visibility = View.GONE
        }

        updateSmartHobText()

        binding?.let { binding ->
            c_2.J(binding.refreshIv) {
                restartQuery(this)
            }
        }
        binding?.let { binding ->
            binding.startupSwitch.setOnCheckedChangeListener { checked ->
                AppContext.prefs().putBoolean("is_startup", checked)
            }
        }
        binding?.let { binding ->
            CustomSwitch.setCheckedSafely(binding.startupSwitch, AppContext.prefs().getBoolean("is_startup", false))
        }

        binding?.let { binding ->
            c_2.J(binding.killSwitchCl) {
                SettingsClickListener(this@AdvancedFragment, 3).onClick(binding.killSwitchCl)
            }
        }
        binding?.let { binding ->
            val adBlockerCs = binding.adBlockerCs
            // A tap stores nothing directly. It sets the switch to the inverse of the stored
            // setting, and the checked listener below saves the new value.
            c_2.J(adBlockerCs) {
                CustomSwitch.setCheckedSafely(adBlockerCs, !AppSettings.isUseAdblock())
            }
        }
        binding?.let { binding ->
            binding.adBlockerCs.setOnCheckedChangeListener { checked ->
                AppSettings.setUseAdblock(checked)
            }
        }

        binding?.let { binding ->
            CustomSwitch.setCheckedSafely(binding.adBlockerCs, AppSettings.isUseAdblock())
        }

        binding?.let { binding ->
            c_2.J(binding.autoProtectLl) {
                startActivity(Intent(requireContext(), AutoProtectActivity::class.java))
            }
        }
        binding?.let { binding ->
            c_2.J(binding.splitTunnelRl) {
                startActivity(Intent(requireContext(), SplitTunnelingActivity::class.java))
            }
        }
        binding?.let { binding ->
            c_2.J(binding.smartHobRl) {
                SettingsClickListener(this@AdvancedFragment, 6).onClick(binding.smartHobRl)
            }
        }

        binding?.let { binding ->
            c_2.J(binding.customDnsLl) {
                SettingsClickListener(this@AdvancedFragment, 7).onClick(binding.customDnsLl)
            }
        }
        binding?.let { binding ->
            binding.protocolLl.setOnClickListener {
                SettingsClickListener(this@AdvancedFragment, 1).onClick(it)
            }
        }

        binding?.let { binding ->
            c_2.J(binding.portLl) {
                startActivity(Intent(requireContext(), PortActivity::class.java))
            }
        }
        binding?.autoLabel?.setOnClickListener(SettingsClickListener(this, 2))
    }

    var lastQueryTime = 0L

    /** Starts a new exit-IP query (the throttled row and the delayed refresh call it by these names). */
    fun startServerQuery() = restartQuery(this)
    fun restartQuery() = restartQuery(this)

    /** Keeps the query state; a query under way or finished shows its group. */
    fun handleQueryState(state: QueryState) {
        queryState = state
        binding?.let { ViewVisibility.show(listOf(if (state == QueryState.QueryING) it.queryingGroup else it.queriedGroup)) }
    }

    fun setRefreshing(isQuerying: Boolean) {
        binding?.let { binding ->
            if (isQuerying) {
                ImageLoader.rotate(binding.refreshIv)
                ViewVisibility.show(listOf(binding.countryFlagIng, binding.cityTvIng, binding.countryTvIng,  binding.ipTvIng))
            } else {
                binding.refreshIv.clearAnimation()
                ViewVisibility.hide(listOf(binding.countryFlagIng, binding.cityTvIng, binding.countryTvIng,  binding.ipTvIng))
            }
        }
    }

    fun enableKillSwitch() {
        AppContext.prefs().putBoolean("user_use_kill_switch", true)
        AnalyticsHub.track(AnalyticsHub())
        context?.let { context ->
            if (Build.VERSION.SDK_INT > 29) {
                startActivity(Intent(context, KillSwitchActivity::class.java))
                return
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, getString(R.string.kill_switch_toast), 0).show()
        }
    }

    fun updateSmartHobText() {
        binding?.let { binding ->
            when (AppContext.prefs().getString("smart_hob_type", "1")) {
                "0" -> binding.smartType.setText(getString(R.string.aggressive))
                "1" -> binding.smartType.setText(getString(R.string.banlanced))
                "2" -> binding.smartType.setText(getString(R.string.off))
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlterPort(event: PortChangedEvent) {
        // Uses the fragment's lifecycle scope rather than the view's.
        lifecycleScope.launch(Dispatchers.Main) { restartQuery(this@AdvancedFragment) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscountEvent(event: DiscountEvent2) {
        lifecycleScope.launch {
            updateSmartHobText()
        }
    }

    override fun onResume() {
        super.onResume()
        // The ad blocker switch and smart hop label are read again on every resume, so values
        // changed while the fragment was hidden show up.
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.let { binding ->
                CustomSwitch.setCheckedSafely(binding.adBlockerCs, AppSettings.isUseAdblock())
            }
            updateSmartHobText()
            UpdateWifiTextJob(this@AdvancedFragment).run()
        }
    }


    companion object{

        // Cancels a running query and starts a new one.
        @JvmStatic
        fun restartQuery(fragment: AdvancedFragment) {
            // Only one query job runs at a time. A new refresh drops the old one before hiding the
            // result groups again.
            fragment.queryJob?.cancel()
            fragment.queryJob = fragment.lifecycleScope.launch {
                fragment.run {
                    binding?.let { binding ->
                        ViewVisibility.hide(listOf(binding.queryingGroup, binding.queriedGroup))
                    }
                    // Each restart resets the state before the refresh spinner is shown.
                    queryState = QueryState.QuerySuccess
                    setRefreshing(true)
                    ipQueryJob()
                }
            }
        }
    }
}
