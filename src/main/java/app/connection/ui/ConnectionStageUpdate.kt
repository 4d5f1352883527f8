/*
 * Maps each AdStage to visibility changes, Lottie animation swaps and status text on the views
 * reached through view.j. Every branch first cancels both Lottie animations so a clip from the
 * previous stage stops before the new one is set. In SHOWING_AD, WALL_AFTER_AD and
 * SERVER_CONNECTED, isPremium chooses the animation and text. SHOWING_AD, SUCCESS_SHOWN and
 * DISCONNECTING suspend in delay, so when a newer stage arrives through collectLatest, the steps
 * after that delay are never run.
 */
package app.connection.ui

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.velvovik.adapters.exchange.nativead.a_2
import com.pack.deeply.words.app.SoApplication
import kotlinx.coroutines.delay
import com.pack.deeply.words.R.string as StringResources

internal suspend fun updateConnectionStage(stage: AdStage, view : a_2, isPremium : Boolean, context: Context) {

    when (stage) {

        AdStage.IDLE -> {
            // run makes view.j the receiver, so bare names such as lavLoadingAd and idleLay
            // resolve to its members.
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                // a_2.f is called only in IDLE, SUCCESS_SHOWN and DISCONNECTING.
                a_2.f(view, stageRotationView)
                idleLay.visibility = View.VISIBLE
                llConnectedState.visibility = View.GONE
                llConnectingState.visibility = View.GONE
                a_2.d(view, idleLay, 0.95f,200)
            }
        }
        AdStage.SHOWING_AD -> {
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                // idleLay is made visible first, so it is shown for the call below before being
                // hidden.
                idleLay.visibility = View.VISIBLE
                a_2.d(view, idleLay, 0.95f,100)
                // Waits as long as the 100 passed above before swapping layouts; it is also a
                // point where collectLatest can cancel this update.
                delay(100)
                idleLay.visibility = View.GONE
                llConnectedState.visibility = View.GONE
                llConnectingState.visibility = View.VISIBLE
                // Premium uses view.b and its own text; the non-premium branch in all three
                // connecting stages shares view.a.
                if (isPremium) {
                    lavLoadingAd.setAnimation(view.b)
                    tvConnectionText.text = context.getString(StringResources.optimizing_your_fast_lane)
                } else {
                    lavLoadingAd.setAnimation(view.a)
                    tvConnectionText.text = context.getString(StringResources.checking_network_status)
                }

                // Playing comes after setAnimation so the newly chosen composition is the one that
                // runs.
                lavLoadingAd.playAnimation()
                // a_2.e is called only here and in DISCONNECTING, both times with isPremium.
                a_2.e(stageRotationView, isPremium)
            }
        }

        // No delay here, so the layouts switch at once.
        AdStage.WALL_AFTER_AD -> {
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                idleLay.visibility = View.GONE
                llConnectedState.visibility = View.GONE
                llConnectingState.visibility = View.VISIBLE
                if (isPremium) {
                    lavLoadingAd.setAnimation(view.c)
                    tvConnectionText.text = context.getString(StringResources.securing_stable_connection)
                } else {
                    lavLoadingAd.setAnimation(view.a)
                    tvConnectionText.text =
                        context.getString(StringResources.finding_the_best_route)
                }
                lavLoadingAd.playAnimation()
            }
        }

        AdStage.SERVER_CONNECTED -> {
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                idleLay.visibility = View.GONE
                llConnectedState.visibility = View.GONE
                llConnectingState.visibility = View.VISIBLE

                if (isPremium) {
                    lavLoadingAd.setAnimation(view.d)
                    tvConnectionText.text = context.getString(StringResources.activating_premium_access)
                } else {
                    lavLoadingAd.setAnimation(view.a)
                    tvConnectionText.text = context.getString(StringResources.getting_things_ready)
                }
                lavLoadingAd.playAnimation()
            }
        }

        AdStage.SUCCESS_SHOWN -> {
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                a_2.f(view, stageRotationView)
                idleLay.visibility = View.GONE
                // The success animation view stays hidden until its new clip starts, after the 500
                // ms wait below.
                serverListItemLottieAnimationView.visibility = View.GONE
                llConnectedState.visibility = View.VISIBLE
                llConnectingState.visibility = View.GONE
                a_2.d(view, connectedInnerCircle, 0.9f,300)

                // Short vibration pattern when the connection succeeds
                val appContext = SoApplication.appContext()
                // Android reads the pattern as off/on durations starting with a wait: 0 ms wait,
                // 50 on, 100 off, 50 on, giving two pulses over 200 ms.
                val milliseconds = longArrayOf(0L, 50L, 100L, 50L)
                val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    // VibrationEffect exists from API 26; older devices take the same pattern
                    // through vibrate(long[], int), and -1 in both means no repeat.
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createWaveform(milliseconds, -1))
                    } else {
                        vibrator.vibrate(milliseconds, -1)
                    }
                }

                // If another stage arrives within these 500 ms, the success animation below never
                // starts.
                delay(500)
                serverListItemLottieAnimationView.setAnimation(view.e)
                // The listener is registered before playAnimation and receives view.
                serverListItemLottieAnimationView.addLottieOnCompositionLoadedListener(
                    StageAnimationListener(view)
                )
                serverListItemLottieAnimationView.playAnimation()
                // Made visible only after playback has started.
                serverListItemLottieAnimationView.visibility = View.VISIBLE
            }
        }

        AdStage.DISCONNECTING -> {
            view.j.run {
                lavLoadingAd.cancelAnimation()
                serverListItemLottieAnimationView.cancelAnimation()
                a_2.f(view, stageRotationView)

                // connectedInnerCircle gets 0.95f and 100, matched by the 100 ms delay that
                // follows.
                a_2.d(view, connectedInnerCircle, 0.95f,100)
                delay(100)

                idleLay.visibility = View.GONE
                llConnectedState.visibility = View.GONE
                llConnectingState.visibility = View.VISIBLE
                lavLoadingAd.setAnimation(view.f)
                // DISCONNECTING uses view.f and the disconnect text whatever isPremium is.
                tvConnectionText.text = context.getString(StringResources.disconnect)
                lavLoadingAd.playAnimation()
                a_2.e(stageRotationView, isPremium)
            }
        }
    }
}
