/*
 * Groups the paywall view holders. The two screen bindings inflate their layouts and look up every
 * view by id, while the plan-row and payment-method bindings only carry views a caller already
 * found. The trial variants mirror the main ones with fewer views.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.banner.ReviewBanner
import com.pack.deeply.words.R

/** Binding of R.layout.act_pay_wall: reviews, the feature strip with its thumb, the plan list and the links. */
class ActPayWallBinding(
    private val rootView: View,
    val closeIv: View, val premiumContinue: View, val termsTv: View, val privacyTv: View,
    val signTv: TextView, val comboGroupDes: TextView, val reviewBanner: ReviewBanner,
    val horizontalScrollView: HorizontalScrollView, val goodsList: ListView, val progressThumb: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is kept as a plain View, so no cast is needed whatever root type the layout
         * uses.
         */
        fun inflate(inflater: LayoutInflater): ActPayWallBinding {
            // Inflated without a parent, so the root tag's layout params are dropped.
            val v = inflater.inflate(R.layout.act_pay_wall, null, false)
            // Every listed view is required: one missing id makes the whole inflate throw, and the
            // argument order must match the constructor.
            return ActPayWallBinding(v, v.requireViewById(R.id.close_iv), v.requireViewById(R.id.premium_continue),
                v.requireViewById(R.id.terms_tv), v.requireViewById(R.id.privacy_tv), v.requireViewById(R.id.sign_tv),
                v.requireViewById(R.id.combo_group_des), v.requireViewById(R.id.review_banner),
                v.requireViewById(R.id.horizontal_scroll_view), v.requireViewById(R.id.goods_list), v.requireViewById(R.id.progress_thumb))
        }
    }
}

/** Binding of R.layout.act_pay_wall_trail: the trial paywall's plan list, title and buttons. */
class ActPayWallTrailBinding(
    private val rootView: View,
    val closeIv: View, val premiumContinue: View, val goodsList: ListView, val comboGroupDes: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActPayWallTrailBinding {
            // Same parentless inflation as the full paywall; only the four views this screen uses
            // are looked up.
            val v = inflater.inflate(R.layout.act_pay_wall_trail, null, false)
            return ActPayWallTrailBinding(v, v.requireViewById(R.id.close_iv), v.requireViewById(R.id.premium_continue),
                v.requireViewById(R.id.goods_list), v.requireViewById(R.id.combo_group_des))
        }
    }
}

/** A paywall plan row (item_pay_goods_list / item_pay_wall_goods): period, daily price, prices and saving badges. */
class PayGoodsListBinding(
    private val rootView: ConstraintLayout,
    val cycleDes: TextView, val dailyPrice: TextView, val newPrice: TextView, val oldPrice: TextView,
    val saveBest: TextView, val saveNormal: TextView, val symbol: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/**
 * Both plan-row layouts share one view set, so either name refers to the same class.
 */
typealias PayWallGoodsBinding = PayGoodsListBinding

/** A trial paywall plan row: as [PayGoodsListBinding] without the currency view. */
class PayWallTrailBinding(
    private val rootView: ConstraintLayout,
    val cycleDes: TextView, val dailyPrice: TextView, val newPrice: TextView, val oldPrice: TextView,
    val saveBest: TextView, val saveNormal: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** A payment-method row: check mark, type icon and name. */
class PayWayBinding(
    private val rootView: LinearLayout, val checked: ImageView, val typeIcon: ImageView, val typeName: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
