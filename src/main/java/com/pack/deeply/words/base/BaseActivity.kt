package com.pack.deeply.words.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's screens: onCreate inflates the binding through the binding hook the screen
 * overrides, shows it, then calls the setup hooks.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    @JvmField
    var binding: VB? = null

    open fun createBinding(): ViewBinding? = null

    open fun setupContent(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun onInit(savedInstanceState: Bundle?) {}

    open fun setupContent() {}

    /** Back press: leaves the screen unless the screen overrides it. */
    open fun handleBackPress() = finish()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = createBinding() as VB?
        binding = vb
        vb?.let { setContentView(it.root) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBackPress()
        })
        setupContent(savedInstanceState)
        setupContent()
        onInit(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
