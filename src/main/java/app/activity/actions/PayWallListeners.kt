package app.activity.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pack.deeply.words.pages.activity.InviteActivity
import com.pack.deeply.words.pages.activity.PayWallActivity
import com.pack.deeply.words.pages.activity.PayWallTrailActivity
import com.pack.deeply.words.pages.activity.buyPaywallPlan
import com.pack.deeply.words.pages.activity.leavePaywall
import com.pack.deeply.words.pages.bean.ProductInfoItem

/** PayWallActivity's callbacks: kind 0 the plan picked; kind 1 the VIP state (loginFlag), a VIP user leaves the paywall. */
class PayWallSelectListener(val activity: PayWallActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> activity.selectedProduct = item as ProductInfoItem
            else -> if (item == true) leavePaywall(activity, true)
        }
    }
}

/** PayWallActivity's buttons: 0 buy the picked plan, 1 close, 2 sign in (invite code), 3 terms, 4 privacy policy. */
class PayWallClickListener(val activity: PayWallActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> buyPaywallPlan(activity, activity.selectedProduct)
            1 -> leavePaywall(activity, activity.coldStart)
            2 -> activity.startActivity(Intent(activity, InviteActivity::class.java))
            3 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/")))
            else -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/")))
        }
    }
}

/** PayWallTrailActivity's buttons: 0 buy the picked plan, 1 close. */
class TrailClickListener(val activity: PayWallTrailActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) buyPaywallPlan(activity, activity.selectedProduct) else leavePaywall(activity, activity.coldStart)
    }
}
