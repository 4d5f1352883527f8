/*
 * Maps the cold-start premium page's button codes to actions. Restore and purchase run as
 * coroutines on the page's lifecycle scope, so they end with the page. Code 5, and any code not
 * listed, takes the purchase branch.
 */
package actions

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.activity.actions.PremiumColdPurchaseCoroutine2
import app.activity.actions.premiumColdRestoreCoroutine
import com.pack.deeply.words.pages.activity.InviteActivity
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** PremiumColdActivity's buttons: 0/1 close, 2 restore, 3 terms, 4 sign in (invite code), 5 buy the selected offer. */
class PremiumColdClick(val activity: PremiumColdActivity, val code: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (code) {
            // Both close codes leave through exitToMain, not a plain finish.
            0, 1 -> activity.exitToMain()
            2 -> activity.lifecycleScope.launch { premiumColdRestoreCoroutine(activity) }
            // Opens the terms page in whatever app handles a browsable link.
            3 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/")))
            4 -> activity.startActivity(Intent(activity, InviteActivity::class.java))
            else -> activity.selectedPair?.let {
                // The purchase coroutine object is cast to a suspend block so that it can be
                // launch's body; that cast is why onClick carries the unchecked-cast suppression.
                activity.lifecycleScope.launch(block = PremiumColdPurchaseCoroutine2(activity, it, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
