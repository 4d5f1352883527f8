/*
 * When the composition finishes loading, onCompositionLoaded makes the Lottie view reached through
 * view.j VISIBLE; the loaded composition itself goes unused.
 */
package app.connection.ui

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.velvovik.adapters.exchange.nativead.a_2

/** Shows the connected animation once its composition has loaded. */
class StageAnimationListener(private val view: a_2) : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition) {
        view.j.serverListItemLottieAnimationView.visibility = android.view.View.VISIBLE
    }
}
