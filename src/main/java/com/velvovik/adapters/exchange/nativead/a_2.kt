package com.velvovik.adapters.exchange.nativead

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import account.UserGate
import app.connection.ui.AdStage
import app.connection.ui.collectLifecycleState
import com.pack.deeply.words.R
import databinding.HomeBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The home tab's connect-stage animation controller: [c] moves the stage, [i] carries it to
 * updateConnectionStage while [g] is started; a..f are the stages' Lottie animations.
 */
class a_2(fragment: Fragment, binding: HomeBinding) {
    val a = R.raw.stage_anim
    val b = R.raw.stage_anim
    val c = R.raw.stage_anim
    val d = R.raw.stage_anim
    val e = R.raw.stage_anim
    val f = R.raw.stage_anim
    val g: LifecycleOwner = fragment
    val i = MutableStateFlow(AdStage.IDLE)
    val j: HomeBinding = binding

    init {
        val context = fragment.requireContext().applicationContext
        fragment.lifecycleScope.launch { collectLifecycleState(this@a_2, UserGate.isVip(), context) }
    }

    fun c(stage: AdStage) {
        i.value = stage
    }

    companion object {
        /** Stops the stage ring's rotation. */
        fun f(view: a_2, target: View) {
            (target.getTag(R.id.stage_rotation) as? ObjectAnimator)?.cancel()
            target.rotation = 0f
        }

        /** Pulses [target] down to [scale] and back over [duration] ms. */
        fun d(view: a_2, target: View, scale: Float, duration: Long) {
            target.animate().scaleX(scale).scaleY(scale).setDuration(duration / 2)
                .withEndAction { target.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2).start() }.start()
        }

        /** Turns the stage ring without end; a premium ring turns twice as fast. */
        fun e(target: View, isPremium: Boolean) {
            ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).apply {
                duration = if (isPremium) 750L else 1500L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                target.setTag(R.id.stage_rotation, this)
                start()
            }
        }
    }
}
