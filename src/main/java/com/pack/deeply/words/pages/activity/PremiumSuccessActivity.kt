/*
 * Shows the purchase confirmation page, which plays a success animation and closes with result
 * code 101. inflateBinding checks every required child in order and keeps five of them in the
 * binding. Both the continue button and the back press set result 101 before finishing, so the
 * caller receives the same result code whichever way the user leaves. onCreate starts the
 * animation after the base class has run, and observeViewModel has nothing to observe.
 */
package com.pack.deeply.words.pages.activity

import android.view.View
import T7.IdRes
import T7.LayoutRes
import android.os.Bundle
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity
import c8.PremiumSuccessBinding

class PremiumSuccessActivity : BaseActivity<PremiumSuccessBinding>() {
    override fun inflateBinding(): PremiumSuccessBinding {
        val view = layoutInflater.inflate(LayoutRes.activity_premium_success, null, false)
        var id = IdRes.continueTv
        // Every required child is looked up in turn; the first missing one is named in the exception
        run {
            val continueTv = c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreAreasDes
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreAreasTitle
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreFastDes
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreFastLine
            // The generic form returns a plain View, so no cast is needed; both divider lines are
            // kept in the binding.
            val moreFastLine = c_2.j<View>(id, view) ?: return@run
            id = IdRes.moreFastTitle
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreSafeDes
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.moreSafeLine
            val moreSafeLine = c_2.j<View>(id, view) ?: return@run
            id = IdRes.moreSafeTitle
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.successAnim
            val successAnim = c_2.j(id, view) as LottieAnimationView? ?: return@run
            id = IdRes.tv1
            c_2.j(id, view) as TextView? ?: return@run
            id = IdRes.tv2
            c_2.j(id, view) as TextView? ?: return@run
            // The inflated root is cast to NestedScrollView, and only the continue text, the two
            // lines and the animation are kept.
            return PremiumSuccessBinding(view as NestedScrollView, continueTv, moreFastLine, moreSafeLine, successAnim)
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeViewModel() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.let {
            c_2.J(it.continueTv) {
                // Uses the same 101 result as the back-press path.
                setResult(101)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        setResult(101)
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is read after super.onCreate returns; if it is still null, no animation plays.
        binding?.successAnim?.apply {
            playAnimation()
        }
    }
}
