package com.pack.deeply.words.pages.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import app.activity.actions.SplitTunnelingClickListener
import app.activity.actions.splitTunnelingLoadCoroutine
import app.background.AppRulePrefs
import app.background.AppScanner
import app.dialog.AddWebsiteDialog
import app.binding.SplitTunnelingBinding
import app.billing3.AddRulesFragment
import app.billing.RuleType
import androidx.core.os.bundleOf
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.RuleItemInfo
import kotlinx.coroutines.launch

/**
 * Split tunnelling: two exclusive VIP modes (skip the VPN for the listed apps and sites, or use it
 * only for them) and the lists themselves; the connect's config reads them (SingBoxConfig).
 */
class SplitTunnelingActivity : BaseActivity<SplitTunnelingBinding>() {
    @JvmField var skipVpnEnabled = false
    @JvmField var vpnOnlyEnabled = false
    val appScanner: Lazy<AppScanner> = lazy { AppScanner.get(this) }
    val controller = Controller(AppRulePrefs(AppContext.prefs()))
    private val apps = ArrayList<RuleItemInfo>()

    /** Stores the two modes and adds rules to the list of the mode in force. */
    class Controller(private val rules: AppRulePrefs) {
        private val useVpn get() = rules.prefs.getBoolean("use_vpn_only_Switch", false)
        fun setSkipVpn(on: Boolean) = rules.prefs.putBoolean("skip_vpn_Switch", on)
        fun setVpnOnly(on: Boolean) = rules.prefs.putBoolean("use_vpn_only_Switch", on)
        fun addApp(packageName: String) = rules.add(if (useVpn) "added_apps_use" else "added_apps_skip", packageName)
        fun addSite(site: String) = rules.add(if (useVpn) "websites_use" else "websites_skip", site)
        fun apps() = if (useVpn) rules.addedAppsUse else rules.addedAppsSkip
    }

    override fun createBinding() = SplitTunnelingBinding.inflate(layoutInflater)

    override fun initViews() {
        val binding = binding ?: return
        skipVpnEnabled = AppContext.prefs().getBoolean("skip_vpn_Switch", false)
        vpnOnlyEnabled = AppContext.prefs().getBoolean("use_vpn_only_Switch", false)
        binding.skipVpnSwitch.setOnClickListener(SplitTunnelingClickListener(this, binding.skipVpnSwitch, 0))
        binding.vpnOnlySwitch.setOnClickListener(SplitTunnelingClickListener(this, binding.vpnOnlySwitch, 1))
        binding.addSite.setOnClickListener { AddWebsiteDialog(this) { controller.addSite(it) }.show() }
        binding.appsRv.layoutManager = LinearLayoutManager(this)
        binding.appsRv.adapter = AppsAdapter()
        refreshState()
        // The added rules of the mode in force, listed (and removed by a tap) by the rule screen.
        val type = if (vpnOnlyEnabled) RuleType.TYPE_ADDED_USE else RuleType.TYPE_ADDED_SKIP
        supportFragmentManager.beginTransaction()
            .replace(R.id.rules_container, AddRulesFragment().apply { arguments = bundleOf("type" to type) }).commit()
        lifecycleScope.launch { splitTunnelingLoadCoroutine(this@SplitTunnelingActivity) }
    }

    /** Shows the switches as the fields hold them and marks the listed apps. */
    fun refreshState() {
        binding?.skipVpnSwitch?.isChecked = skipVpnEnabled
        binding?.vpnOnlySwitch?.isChecked = vpnOnlyEnabled
        binding?.appsRv?.adapter?.notifyDataSetChanged()
    }

    /** The scanned apps; a tap adds one to the list of the mode in force. */
    fun showApps(list: List<RuleItemInfo>) {
        apps.clear()
        apps.addAll(list)
        refreshState()
    }

    private inner class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_transport, parent, false)) {}

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = apps[position]
            val text = holder.itemView as TextView
            text.text = app.appName
            text.setTextColor(if (app.packageName in controller.apps()) Color.parseColor("#FF0DC003") else Color.GRAY)
            text.setOnClickListener {
                controller.addApp(app.packageName)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        const val FLAG = 0
    }
}
