package com.pack.deeply.words.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.AppContext
import app.dialog.ThemeSelectDialog
import java.util.Locale
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's screens: onCreate inflates the binding through the binding hook the screen
 * overrides, shows it, then calls the setup hooks.
 */
abstract class BaseActivity<VB : ViewBinding?> : AppCompatActivity() {
    @JvmField
    var binding: VB? = null

    open fun createBinding(): ViewBinding? = null

    open fun inflateBinding(): ViewBinding? = null

    open fun createViewBinding(): ViewBinding? = null

    open fun loadData() {}

    open fun handleIntentData() {}

    open fun setupClickListeners(savedInstanceState: Bundle?) {}

    open fun applyInsets() {}

    open fun applyWindowInsets() {}

    open fun setupObservers() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun observeViewModel() {}

    open fun onInit(savedInstanceState: Bundle?) {}

    open fun loadFaqItems() {}

    open fun setupViews(savedInstanceState: Bundle?) {}

    open fun setupContent(savedInstanceState: Bundle?) {}

    open fun setupContent() {}

    /** Back press; finishes the screen unless overridden. */
    open fun handleBackPress() = finish()

    open fun initViews() {}

    open fun initViews(savedInstanceState: Bundle?) {}

    /** Loads what the screen sells, once its views are set up. */
    open fun loadProducts() {}

    /** Sets up what back presses and the screen's watchers do. */
    open fun setupBackHandler() {}

    open fun initTabs(savedInstanceState: Bundle?) {}

    open fun bindData() {}

    open fun initData() {}

    open fun initView() {}

    open fun initData(savedInstanceState: Bundle?) {}

    /** Back on screens that set a result first. */
    open fun onBack() = finish()

    /** Drops what the screen holds before it goes. */
    open fun release() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = (createBinding() ?: inflateBinding() ?: createViewBinding()) as VB?
        binding = vb
        vb?.let { setContentView(it.root) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBackPress()
        })
        onInit(savedInstanceState)
        setupBackHandler()
        loadFaqItems()
        setupContent(savedInstanceState)
        setupViews(savedInstanceState)
        initTabs(savedInstanceState)
        applyInsets()
        applyWindowInsets()
        handleIntentData()
        setupClickListeners(savedInstanceState)
        initView(savedInstanceState)
        initView()
        loadData()
        observeViewModel()
        setupObservers()
        setupContent()
        initViews()
        bindData()
        initData()
        initData(savedInstanceState)
        initViews(savedInstanceState)
        loadProducts()
    }

    /**
     * Shows the screen in the language stored under "app_language" (a BCP 47 tag) and the theme
     * stored under "app_theme_type".
     */
    override fun attachBaseContext(newBase: Context) {
        delegate.localNightMode = ThemeSelectDialog.nightMode(AppContext.prefs().getString("app_theme_type", "System"))
        val config = Configuration(newBase.resources.configuration)
        val tag = AppContext.prefs().getString("app_language", "")
        if (tag.isEmpty()) return super.attachBaseContext(newBase)
        config.setLocale(Locale.forLanguageTag(tag))
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /** Opens the feedback form; a non-zero [type] asks for the contact form with its title. */
    fun launchFeedbackFragment(type: Int = 0) {
        val intent = Intent().setClassName(this, "com.pack.deeply.words.pages.activity.FeedBackActivity")
        if (type != 0) intent.putExtra("title", "contact_us")
        startActivity(intent)
    }

    fun releaseBinding() {
        binding = null
    }

    fun safeCancel() {}

    /** Drops what the screen holds; the binding goes in onDestroy. */
    fun releaseResources() {}

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
