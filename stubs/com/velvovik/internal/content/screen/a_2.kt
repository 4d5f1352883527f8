// Stand-in for the CAS mediation SDK (renamed com.velvovik): a full-screen ad (InterstitialScreenAd);
// a load fills with a placeholder that shows as a solid page with the word "Ad".
package com.velvovik.internal.content.screen

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.velvovik.internal.content.c_2
import com.velvovik.sdk.b_2

/** A screen ad of one format; callbacks go to c.q. */
open class a_2(casId: String, format: b_2 = b_2.INTERSTITIAL) {
    val c = d_2(format, casId)
    var loaded: c_2? = null
    var showing: Dialog? = null

    /** Ready: filled, not expired, not on screen. */
    fun N(): Boolean = loaded?.isExpired() == false && showing == null

    /** Loads: the placeholder fills on the main thread. */
    fun u(type: Int, context: Context?) {
        Handler(Looper.getMainLooper()).post {
            val ad = c_2(c.format)
            loaded = ad
            c.q?.u(ad)
        }
    }

    /** Shows the loaded placeholder over the activity; a tap on "Ad" is a click, closing dismisses. */
    fun P(activity: Activity, activityMode: Boolean) {
        val ad = loaded
        if (ad == null) {
            c.q?.t(c.format, ads.AdError2(1, "not ready"))
            return
        }
        val label = TextView(activity).apply {
            text = "Ad"
            textSize = 48f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
            setOnClickListener { c.q?.q(ad) }
        }
        val close = TextView(activity).apply {
            text = "X"
            textSize = 24f
            setTextColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
        }
        val root = FrameLayout(activity).apply {
            addView(label, FrameLayout.LayoutParams(-1, -1))
            addView(close, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(root)
        close.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            showing = null
            loaded = null
            onClosed(ad)
            c.q?.r(ad)
        }
        showing = dialog
        dialog.show()
        c.q?.v(ad)
        onShown(dialog)
    }

    /** Called once the placeholder is on screen. */
    open fun onShown(dialog: Dialog) {}

    /** Called when the placeholder closes, before the app's dismiss callback. */
    open fun onClosed(ad: c_2) {}
}
