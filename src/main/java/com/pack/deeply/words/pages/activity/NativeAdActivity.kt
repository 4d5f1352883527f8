/*
 * Shows a preloaded native ad full screen, with its type taken from the intent's "ad_type" extra
 * and defaulting to 1. onInit wires the close icon to the back dispatcher, starts the countdown
 * coroutine and either shows the ad in adContainer or finishes at once when none is ready. Back
 * presses and every onStop are logged to AdManager as separate events.
 */
package com.pack.deeply.words.pages.activity

import ads.startup.AdManager
import app.activity.actions.nativeAdCountdownCoroutine
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.NativeAdBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeAdActivity : BaseActivity<NativeAdBinding>() {

    private var adType = 1
    val countdownSeconds: Int = 3

    override fun createBinding(): NativeAdBinding {
        val view = layoutInflater.inflate(R.layout.activity_ad_native, null, false)
        // Id of the view being looked up, reported if it is missing
        var viewId = R.id.ad_container
        val adContainer = c_2.j(viewId, view) as ConstraintLayout?
        if (adContainer != null) {
            viewId = R.id.closeIv
            val closeIv = c_2.j(viewId, view) as ImageView?
            if (closeIv != null) {
                viewId = R.id.countDownTv
                val countDownTv = c_2.j(viewId, view) as TextView?
                if (countDownTv != null) {
                    // Reaching this line needs all three views to be present; otherwise viewId
                    // names the first one that was missing.
                    return NativeAdBinding(view as ConstraintLayout, adContainer, closeIv, countDownTv)
                }
            }
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        adType = intent.getIntExtra(ADTYPE, 1)
        binding?.run {
            c_2.J(closeIv) {
                // Goes through the back dispatcher, the same path as a system back press, rather
                // than finishing directly.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        // Countdown before the close button is shown
        lifecycleScope.launch(Dispatchers.Main) {
            nativeAdCountdownCoroutine(this@NativeAdActivity)
        }
        if(AdManager.isNativeReady()) {
            // binding!! throws if createBinding has not produced a binding by now.
            AdManager.getNativeAdLoader().showAd(binding!!.adContainer, adType)
        } else {
            finish()
        }
    }

    override fun setupContent() {

    }


    /** Logs the event and leaves the page. */
    override fun handleBackPress() {
        AdManager.logEvent(this, "native_back_press")
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Runs after any visible exit, so a back press logs "native_back_press" and then this
        // event.
        AdManager.logEvent(this, "native_activity_stopped")
    }

    private companion object {
        private const val ADTYPE = "ad_type"
    }
}
