/*
 * Builds the settings screen from a view binding and shows the current language and theme names
 * read from AppSettings. The delete-account entry appears only when the prefs flag user_is_login
 * is set. Each row is wired to a SettingClickAction index, and the notification and rate rows open
 * their own activities. initViews makes the view model's result drive a BackPressHandler through
 * ScreenCallback, and onDestroy releases the binding.
 */
package com.pack.deeply.words.pages.activity

import com.pack.deeply.words.R.id as IdRes
import com.pack.deeply.words.R.layout as LayoutRes
import com.pack.deeply.words.R.string as StringResources
import app.AppContext
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import c8.ActivitySettingBinding
import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.view.CustomSwitch
import app.billing.IntToStringFormatter
import app.pages.AppSettings
import androidx.viewbinding.ViewBinding
import app.activity.actions.ObserverAdapter
import app.activity.actions.ScreenCallback
import app.activity.actions.SettingClickAction
import app.dialog.BackPressHandler

class SettingActivity : BaseActivity<ActivitySettingBinding>() {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Created by viewModels(), so it is scoped to this activity and kept across configuration
     * changes.
     */
    private val viewModel: IntToStringFormatter by viewModels()

    /**
     * missingId is set before each null-checked lookup, so the thrown message names the first
     * absent id. The notification row, its switch, the title and both arrows must exist but are
     * not kept in the binding.
     */
    override fun inflateBinding(): ViewBinding {
        val view = layoutInflater.inflate(LayoutRes.activity_setting, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = IdRes.delete_account
        val deleteAccount = c_2.j<AppCompatTextView>(missingId, view)
        if (deleteAccount != null) {
            missingId = IdRes.language_arrow_right
            if (c_2.j<AppCompatImageView>(missingId, view) != null) {
                // Fails with ClassCastException if the root is not a ConstraintLayout, even after
                // the earlier children were found.
                val root = view as ConstraintLayout
                missingId = IdRes.settings_back
                val settingsBack = c_2.j<AppCompatImageView>(missingId, view)
                if (settingsBack != null) {
                    missingId = IdRes.settings_language_rl
                    val settingsLanguageRl = c_2.j<RelativeLayout>(missingId, view)
                    if (settingsLanguageRl != null) {
                        missingId = IdRes.settings_language_tv
                        val settingsLanguageTv = c_2.j<AppCompatTextView>(missingId, view)
                        if (settingsLanguageTv != null) {
                            missingId = IdRes.settings_notification_rl
                            if (c_2.j<RelativeLayout>(missingId, view) != null) {
                                missingId = IdRes.settings_sw_notification
                                if (c_2.j<CustomSwitch>(missingId, view) != null) {
                                    missingId = IdRes.settings_theme_rl
                                    val settingsThemeRl = c_2.j<RelativeLayout>(missingId, view)
                                    if (settingsThemeRl != null) {
                                        missingId = IdRes.settings_theme_tv
                                        val settingsThemeTv = c_2.j<AppCompatTextView>(missingId, view)
                                        if (settingsThemeTv != null) {
                                            missingId = IdRes.settings_title
                                            if (c_2.j<AppCompatTextView>(missingId, view) != null) {
                                                missingId = IdRes.theme_arrow_right
                                                if (c_2.j<AppCompatImageView>(missingId, view) != null) {
                                                    return ActivitySettingBinding(
                                                        root, deleteAccount, settingsBack, settingsLanguageRl,
                                                        settingsLanguageTv, settingsThemeRl, settingsThemeTv
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        val handler = BackPressHandler(this)
        // The observer is bound to this activity as lifecycle owner, and each result goes through
        // ScreenCallback index 9 to the back-press handler.
        viewModel.result.observe(this, ObserverAdapter(ScreenCallback(handler, 9)))
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        binding?.let { binding ->
            val languageTv = binding.settingsLanguageTv
            // Compares the stored tag with each option's locale.toLanguageTag(), e.g. "en-US"
            // against Locale("en", "US"); with no match, the generic language label is shown.
            val option = AppSettings.languages.firstOrNull {
                AppSettings.getLanguageTag() == it.locale.toLanguageTag()
            }
            languageTv.text = option?.name ?: getString(StringResources.language)
        }
        binding?.let { binding ->
            val themeTv = binding.settingsThemeTv
            val mode = AppSettings.getThemeMode()
            // Any value other than "System" or "Light", including an unknown one, shows the dark
            // label.
            themeTv.text = if (mode == "System") {
                getString(StringResources.theme_system)
            } else if (mode == "Light") {
                getString(StringResources.theme_light)
            } else {
                getString(StringResources.theme_dark)
            }
        }
        binding?.let { binding ->
            binding.deleteAccount.visibility =
                if (AppContext.prefs().getBoolean("user_is_login", false)) View.VISIBLE else View.GONE
        }
        binding?.let {
            c_2.J(it.settingsThemeRl, SettingClickAction(this, 0))
        }
        binding?.let {
            c_2.J(it.settingsBack, SettingClickAction(this, 1))
        }
        binding?.let {
            c_2.J(it.settingsLanguageRl, SettingClickAction(this, 2))
        }
        binding?.let {
            c_2.J(it.deleteAccount, SettingClickAction(this, 3))
        }
        // Looked up with findViewById instead of the binding; the ?. means a missing view only
        // skips the listener.
        findViewById<View>(IdRes.settings_notification_rl)?.setOnClickListener {
            startActivity(android.content.Intent(this, PushNotifyActivity::class.java))
        }
        // The rate entry: a comment on the connection to the current server.
        findViewById<View>(IdRes.settings_rate)?.setOnClickListener {
            // The server address is read at click time, so it reflects whatever server is current
            // when the row is tapped.
            startActivity(android.content.Intent(this, RateFeedBackActivity::class.java).putExtra("connect_ip", app.pages.ServerState.currentServer.ipv4))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the binding stays valid through the base class's
        // teardown.
        releaseBinding()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the default state is saved; no extra values are added.
        super.onSaveInstanceState(outState)
    }

}
