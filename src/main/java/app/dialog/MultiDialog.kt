/*
 * Shows one of nine bottom dialogs picked by the integer type: 0 account conflict, 1 connection
 * failure with retry, 2 devices limit, 3 help-us-grow, 4 app install, 5 notify request, 6 notify
 * setting, 7 premium success, and any other value the rate-server layout. createBinding inflates
 * the layout for the type and returns a binding that holds only the views later code touches.
 * setupContent casts binding back to that same class and attaches click listeners, so the two when
 * blocks must agree for each type. onCreate adds back-press handling and blocks outside-touch
 * cancel for some types, and show adds a delayed task for type 8.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.AppContext
import app.databinding.AccountConflictBinding
import app.databinding.AppInstallBinding
import app.databinding.ConFailRetryBinding
import app.databinding.DevicesLimitBinding
import app.databinding.HelpUsGrowBinding
import app.databinding.ItemDialogBinding
import app.databinding.NotifySettingBinding
import app.databinding.PremiumSuccessBinding
import app.databinding.RateServerBinding
import com.bumptech.glide.c_2
import app.pages.AppSettings
import io.appmetrica.analytics.impl.DelayedTask
import androidx.viewbinding.ViewBinding
import app.activity.actions.ActionCallback
import app.premium.FastestClickListener
import util.WebViewInflater
import T7.IdRes
import T7.LayoutRes
import T7.StringResources
import unnamed.BottomDialogBase

/**
 * type is fixed at construction and selects the layout in createBinding, the listeners in
 * setupContent, the window rules in onCreate and the delayed task in show; values outside 0 to 7
 * all share the rate-server layout and listener.
 */
class MultiDialog(mContext: Context, val type: Int) : BottomDialogBase(mContext) {

    /**
     * Lets callers pass type first; it forwards context and type to the primary constructor.
     */
    constructor(type: Int, context: Context, flag: Boolean) : this(context, type)

    /** Told of the confirming view by the OK-style listeners. */
    var okCallback: ((View) -> Unit)? = null

    /** Run by the premium-success dialog's switch button. */
    var bottomSwitchListener: (() -> Unit)? = null

    // Inflates the layout for this dialog type and fails with the name of the first missing view
    override fun createBinding(): ViewBinding {
        // Every branch follows one pattern: missingId is set just before each lookup, lookups run
        // in a fixed order, and the first null result skips to the throw, so the message names
        // exactly the first absent view. Views that are only checked must still exist in the
        // layout even though the binding does not keep them; removing one from the XML makes this
        // dialog fail on creation.
        when (type) {
            0 -> {
                // Inflated with a null parent and attachToRoot false, so the view comes back
                // detached and its own root is what gets cast below.
                val view = layoutInflater.inflate(LayoutRes.dialog_account_conflict, null, false)
                var missingId = IdRes.dialog_content
                // The lookup result is cast to the view class the binding expects; a view of
                // another class throws ClassCastException here rather than reaching the null path.
                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                    missingId = IdRes.dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.dialog_title
                        if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                            missingId = IdRes.replace_account
                            val replaceAccount = c_2.j(missingId, view) as AppCompatTextView?
                            if (replaceAccount != null) {
                                missingId = IdRes.try_login
                                val tryLogin = c_2.j(missingId, view) as AppCompatTextView?
                                if (tryLogin != null) {
                                    // The root is cast to ConstraintLayout; the binding keeps only
                                    // the two action views, which setupContent wires to
                                    // AccountConflictListener ids 0 and 1.
                                    return AccountConflictBinding(view as ConstraintLayout, replaceAccount, tryLogin)
                                }
                            }
                        }
                    }
                }
                // Reached only after some lookup returned null; missingId still holds that
                // lookup's id, which getResourceName expands into a full package:type/name string
                // for the message.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            3 -> {
                // Types 3, 5 and 4 check the same five item_dialog ids in the same order and
                // differ only in layout and in the binding class returned.
                val view = layoutInflater.inflate(LayoutRes.dialog_help_us_grow, null, false)
                var missingId = IdRes.item_dialog_content
                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                    missingId = IdRes.item_dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.item_dialog_no
                        val itemDialogNo = c_2.j(missingId, view) as AppCompatTextView?
                        if (itemDialogNo != null) {
                            missingId = IdRes.item_dialog_ok
                            val itemDialogOk = c_2.j(missingId, view) as AppCompatTextView?
                            if (itemDialogOk != null) {
                                missingId = IdRes.item_dialog_title
                                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                    // Content, image and title are checked but not kept; the
                                    // binding carries the root and the no and ok buttons in that
                                    // order.
                                    return HelpUsGrowBinding(view as ConstraintLayout, itemDialogNo, itemDialogOk)
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            5 -> {
                // Same checks as type 3 against the notify-request layout; the result is
                // ItemDialogBinding, which setupContent pairs with DialogOkClickListener.
                val view = layoutInflater.inflate(LayoutRes.dialog_notify_request, null, false)
                var missingId = IdRes.item_dialog_content
                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                    missingId = IdRes.item_dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.item_dialog_no
                        val itemDialogNo = c_2.j(missingId, view) as AppCompatTextView?
                        if (itemDialogNo != null) {
                            missingId = IdRes.item_dialog_ok
                            val itemDialogOk = c_2.j(missingId, view) as AppCompatTextView?
                            if (itemDialogOk != null) {
                                missingId = IdRes.item_dialog_title
                                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                    return ItemDialogBinding(view as ConstraintLayout, itemDialogNo, itemDialogOk)
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            2 -> {
                // The two buttons are looked up first, so a missing button is reported before any
                // missing text, image or guideline.
                val view = layoutInflater.inflate(LayoutRes.dialog_devices_limit, null, false)
                var missingId = IdRes.bt_cancel
                val btCancel = c_2.j(missingId, view) as AppCompatTextView?
                if (btCancel != null) {
                    missingId = IdRes.bt_sure
                    val btSure = c_2.j(missingId, view) as AppCompatTextView?
                    if (btSure != null) {
                        missingId = IdRes.dialog_content
                        if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                            missingId = IdRes.dialog_image
                            if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                                missingId = IdRes.dialog_title
                                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                    missingId = IdRes.image_line1
                                    // Both Guideline views must exist as well, even though the
                                    // binding does not keep them.
                                    if ((c_2.j(missingId, view) as Guideline?) != null) {
                                        missingId = IdRes.image_line2
                                        if ((c_2.j(missingId, view) as Guideline?) != null) {
                                            return DevicesLimitBinding(view as ConstraintLayout, btCancel, btSure)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            6 -> {
                // This layout mixes plain ImageView and TextView casts with AppCompatTextView
                // ones; each cast must match the runtime class of the inflated view, or a
                // ClassCastException is raised instead of the missing-view message.
                val view = layoutInflater.inflate(LayoutRes.dialog_notify_setting, null, false)
                var missingId = IdRes.bar
                if ((c_2.j(missingId, view) as ImageView?) != null) {
                    missingId = IdRes.close_iv
                    val closeIv = c_2.j(missingId, view) as ImageView?
                    if (closeIv != null) {
                        missingId = IdRes.des
                        if ((c_2.j(missingId, view) as TextView?) != null) {
                            missingId = IdRes.setting_btn
                            val settingBtn = c_2.j(missingId, view) as AppCompatTextView?
                            if (settingBtn != null) {
                                missingId = IdRes.title
                                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                    // closeIv and settingBtn are kept for
                                    // SettingDialogClickListener ids 0 and 1.
                                    return NotifySettingBinding(view as ConstraintLayout, closeIv, settingBtn)
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            1 -> {
                // This branch keeps five children, more than any other type, because setupContent
                // rewrites texts and visibilities on them before wiring clicks.
                val view = layoutInflater.inflate(LayoutRes.dialog_con_fail_retry, null, false)
                var missingId = IdRes.desTv
                val desTv = c_2.j(missingId, view) as TextView?
                if (desTv != null) {
                    missingId = IdRes.premiumIv
                    val premiumIv = c_2.j(missingId, view) as ImageView?
                    if (premiumIv != null) {
                        missingId = IdRes.premiumLay
                        val premiumLay = c_2.j(missingId, view) as LinearLayout?
                        if (premiumLay != null) {
                            missingId = IdRes.premiumTv
                            val premiumTv = c_2.j(missingId, view) as TextView?
                            if (premiumTv != null) {
                                missingId = IdRes.retryTv
                                val retryTv = c_2.j(missingId, view) as TextView?
                                if (retryTv != null) {
                                    missingId = IdRes.titleTv
                                    if ((c_2.j(missingId, view) as TextView?) != null) {
                                        missingId = IdRes.topIv
                                        if ((c_2.j(missingId, view) as ImageView?) != null) {
                                            // Argument order follows the lookup order:
                                            // description, premium icon, premium row, premium
                                            // text, retry text.
                                            return ConFailRetryBinding(
                                                view as ConstraintLayout,
                                                desTv,
                                                premiumIv,
                                                premiumLay,
                                                premiumTv,
                                                retryTv
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            4 -> {
                val view = layoutInflater.inflate(LayoutRes.dialog_app_install, null, false)
                var missingId = IdRes.item_dialog_content
                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                    missingId = IdRes.item_dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.item_dialog_no
                        val itemDialogNo = c_2.j(missingId, view) as AppCompatTextView?
                        if (itemDialogNo != null) {
                            missingId = IdRes.item_dialog_ok
                            val itemDialogOk = c_2.j(missingId, view) as AppCompatTextView?
                            if (itemDialogOk != null) {
                                missingId = IdRes.item_dialog_title
                                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                    return AppInstallBinding(view as ConstraintLayout, itemDialogNo, itemDialogOk)
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            7 -> {
                val view = layoutInflater.inflate(LayoutRes.dialog_premium_success_for_4k, null, false)
                var missingId = IdRes.item_dialog_continue
                val itemDialogContinue = c_2.j(missingId, view) as AppCompatTextView?
                if (itemDialogContinue != null) {
                    missingId = IdRes.item_dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.item_dialog_switch
                        val itemDialogSwitch = c_2.j(missingId, view) as AppCompatTextView?
                        if (itemDialogSwitch != null) {
                            missingId = IdRes.item_dialog_title
                            if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                // The binding keeps continue then switch, which setupContent hands
                                // to PremiumSuccessListener as ids 1 and 0.
                                return PremiumSuccessBinding(
                                    view as ConstraintLayout,
                                    itemDialogContinue,
                                    itemDialogSwitch
                                )
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            else -> {
                // Fallback for every type not listed above, type 8 included; show relies on this
                // when it casts binding to RateServerBinding.
                val view = layoutInflater.inflate(LayoutRes.dialog_rate_server, null, false)
                var missingId = IdRes.item_dialog_content
                if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                    missingId = IdRes.item_dialog_image
                    if ((c_2.j(missingId, view) as AppCompatImageView?) != null) {
                        missingId = IdRes.item_dialog_ok
                        val itemDialogOk = c_2.j(missingId, view) as AppCompatTextView?
                        if (itemDialogOk != null) {
                            // The root is cast to LinearLayout before the title check, so a
                            // different root class fails here with ClassCastException even when
                            // the title is present.
                            val root = view as LinearLayout
                            missingId = IdRes.item_dialog_title
                            if ((c_2.j(missingId, view) as AppCompatTextView?) != null) {
                                return RateServerBinding(root, itemDialogOk)
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }

    /**
     * In every branch super.onCreate runs first, so the base dialog is set up before back handling
     * or outside-touch rules are applied; types 1, 3, 4, 5, 6 and the fallback get only the base
     * behaviour.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        when (type) {
            0 -> {
                super.onCreate(savedInstanceState)
                // Registering an enabled callback means a back press no longer reaches the
                // dispatcher's default handling; ActionCallback(8) is invoked with the callback
                // object instead. With the next line, closing this dialog rests with that action
                // and its two buttons.
                onBackPressedDispatcher.addCallback { ActionCallback(8)(this) }
                setCanceledOnTouchOutside(false)
            }

            7 -> {
                super.onCreate(savedInstanceState)
                // Type 7 only blocks outside touches; back presses keep the default handling.
                setCanceledOnTouchOutside(false)
            }

            2 -> {
                super.onCreate(savedInstanceState)
                // Same back-press takeover as type 0, routed to ActionCallback(9) instead.
                onBackPressedDispatcher.addCallback { ActionCallback(9)(this) }
                setCanceledOnTouchOutside(false)
            }

            else -> super.onCreate(savedInstanceState)
        }
    }

    /**
     * Each branch casts binding to the class createBinding returned for the same type and gives
     * both buttons one listener class, told apart by the 0 or 1 argument; a mismatch between the
     * two when blocks throws ClassCastException here.
     */
    override fun setupContent() {
        when (type) {
            0 -> {
                setClickListenerWithView(
                    (binding as AccountConflictBinding).replaceAccount,
                    AccountConflictListener(this, id = 0)
                )
                setClickListenerWithView(
                    (binding as AccountConflictBinding).tryLogin,
                    AccountConflictListener(this, id = 1)
                )
            }

            3 -> {
                // OK is id 0 and No is id 1 here, the reverse of the order the binding stores
                // them.
                setClickListenerWithView(
                    (binding as HelpUsGrowBinding).itemDialogOk,
                    DialogConfirmClickListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as HelpUsGrowBinding).itemDialogNo,
                    DialogConfirmClickListener(this, 1)
                )
            }

            5 -> {
                setClickListenerWithView(
                    (binding as ItemDialogBinding).itemDialogOk,
                    DialogOkClickListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as ItemDialogBinding).itemDialogNo,
                    DialogOkClickListener(this, 1)
                )
            }

            2 -> {
                // Cancel is id 0 and confirm is id 1.
                setClickListenerWithView(
                    (binding as DevicesLimitBinding).btCancel,
                    DevicesLimitListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as DevicesLimitBinding).btSure,
                    DevicesLimitListener(this, 1)
                )
            }

            // The region test lowercases the two-letter code, so "IR" or "Ru" both match; contains
            // is used, so any code holding those letters counts.
            1 -> {
                // Users in these regions get a free retry instead of the premium route
                val isTryForFree = (AppSettings.getTwoLetterCode().lowercase()
                    .contains("ir") || AppSettings.getTwoLetterCode().lowercase()
                    .contains("ru"))
                // VIP means the stored vip_expiration_time lies after the current time shifted by
                // AppSettings.ntpOffsetMs. With no stored value the default 0 makes this false.
                // Example: now 1,000,000 plus offset 500 gives 1,000,500, which against an expiry
                // of 2,000,000 is true.
                var isVip =
                    System.currentTimeMillis() + AppSettings.ntpOffsetMs < WebViewInflater.readLong(
                        0L,
                        AppContext.prefs(),
                        "vip_expiration_time"
                    )
                // The free-retry route ignores VIP state: it always shows premiumLay with the
                // retry-this-time label and the help-us-fix text, and hides the premium icon.
                if (isTryForFree) {
                    (binding as ConFailRetryBinding).premiumTv.text =
                        context.getString(StringResources.allow_this_time_retry)
                    (binding as ConFailRetryBinding).desTv.text =
                        context.getString(StringResources.help_us_fix_this_issue)
                    (binding as ConFailRetryBinding).premiumIv.visibility = View.GONE
                    (binding as ConFailRetryBinding).premiumLay.visibility = View.VISIBLE
                } else {
                    (binding as ConFailRetryBinding).premiumTv.text =
                        context.getString(StringResources.go_premium_route)
                    // Outside the free-retry regions, VIP users lose the premium row and see the
                    // VIP text, while others keep it with the free-user text; the premium icon is
                    // shown in both cases.
                    if (isVip) {
                        (binding as ConFailRetryBinding).premiumLay.visibility = View.GONE
                        (binding as ConFailRetryBinding).desTv.text =
                            context.getString(StringResources.detected_that_you_vip)
                    } else {
                        (binding as ConFailRetryBinding).premiumLay.visibility = View.VISIBLE
                        (binding as ConFailRetryBinding).desTv.text =
                            context.getString(StringResources.detected_that_you_free)
                    }
                    (binding as ConFailRetryBinding).premiumIv.visibility = View.VISIBLE
                }
                // Retry is wired the same way in every case, to ClickAction with code 28.
                setClickListenerWithView(
                    (binding as ConFailRetryBinding).retryTv,
                    com.applovin.mediation.nativeAds.ClickAction(this, 28)
                )
                // The premium row's listener receives isTryForFree, the same flag that chose the
                // texts above, along with code 1 and this dialog.
                setClickListenerWithView((binding as ConFailRetryBinding).premiumLay, FastestClickListener(
                    1,
                    this,
                    isTryForFree
                ))
            }

            6 -> {
                // Close is id 0 and the settings button is id 1.
                setClickListenerWithView(
                    (binding as NotifySettingBinding).closeIv,
                    SettingDialogClickListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as NotifySettingBinding).settingBtn,
                    SettingDialogClickListener(this, 1)
                )
            }

            7 -> {
                // Switch is id 0 and continue is id 1.
                setClickListenerWithView(
                    (binding as PremiumSuccessBinding).itemDialogSwitch,
                    PremiumSuccessListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as PremiumSuccessBinding).itemDialogContinue,
                    PremiumSuccessListener(this, 1)
                )
            }

            4 -> {
                // OK is id 0 and No is id 1, as in types 3 and 5.
                setClickListenerWithView(
                    (binding as AppInstallBinding).itemDialogOk,
                    AppInstallListener(this, 0)
                )
                setClickListenerWithView(
                    (binding as AppInstallBinding).itemDialogNo,
                    AppInstallListener(this, 1)
                )
            }

            else -> {
                // The rate-server fallback has a single button, so only one listener is set:
                // DispatchClickListener with code 2.
                setClickListenerWithView(
                    (binding as RateServerBinding).itemDialogOk,
                    DispatchClickListener(this, 2)
                )
            }
        }
    }

    /**
     * Only type 8 differs: after the base show, DelayedTask(this, 17) is posted on the OK button
     * to run 3000 ms later. The cast holds because type 8 falls to the rate-server fallback in
     * createBinding; other fallback types show that layout without the delayed task.
     */
    override fun show() {
        when (type) {
            // super.show runs first, so the dialog is already showing before the task is queued on
            // its view.
            8 -> {
                super.show()
                (binding as RateServerBinding).itemDialogOk.postDelayed(DelayedTask(this, 17), 3000L)
            }

            else -> {
                super.show()
            }
        }

    }


}
