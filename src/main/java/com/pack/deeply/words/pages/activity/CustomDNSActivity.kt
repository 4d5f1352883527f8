/*
 * A settings screen for choosing the DNS mode (automatic, local or custom), entering a custom IPv4
 * DNS address and picking a transport protocol. createBinding inflates the layout and resolves
 * every required child view, failing if any is absent. initView wires the input watcher and click
 * listeners onto those views, and initData fills them from preferences and AppState. The typed
 * address lives in customDns, and onStop writes it back to preferences only when it is a valid
 * IPv4 address. A tap outside a focused text field clears its focus and hides the keyboard.
 */
package com.pack.deeply.words.pages.activity

import callbacks.ActivityCallback
import callbacks.ItemCallback

import keyboard.KeyboardController

import res.Dimens
import res.Drawables
import res.Ids
import res.Layouts
import res.Strings

import insets.InsetsControllerApi20
import insets.InsetsControllerApi26
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.room.O_2

import databinding.ActivityCustomDnsBinding

import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.adapter.HorizontalStaggeredAdapter.HorizontalStaggeredLayoutManager

import config.AppState

import org.greenrobot.eventbus.EventBus
import event.DnsSettingEvent

import helpers.ActivityHelper

import java.util.regex.Pattern

import bindings.Binding

import listeners.DnsClickListener
import app.activity.actions.DnsInputWatcher as IpTextWatcher

import span.IconSpan

import storage.Preferences

import transport.TransportAdapter

class CustomDNSActivity : BaseActivity<ActivityCustomDnsBinding>() {
    /**
     * Created in initData, so it stays null until that method has run.
     */
    var transportAdapter: TransportAdapter? = null
    var changed = false

    val ipPattern: Pattern = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")
    /**
     * Loaded from preferences in initData and only validated in onStop.
     */
    var customDns = ""

    companion object {
        const val DEFAULT_TYPE = 0
    }

    public override fun onBack() {
        // The caller receives result code 102 through its activity result before this screen
        // closes.
        setResult(102)
        finish()
    }

    /**
     * Runs before any child view sees the touch. It always ends by calling super, so the tap still
     * reaches whatever view is under it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 判断当前的操作是否是按下事件
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                // 获取焦点视图的全局坐标
                val outRect = android.graphics.Rect()
                // Both the global visible rect and rawX/rawY are screen coordinates, so the
                // contains check compares like with like. Using ev.x would mix in window-relative
                // values.
                v.getGlobalVisibleRect(outRect)

                // 判断触摸点是否在焦点View区域之外
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 清除焦点

                    v.clearFocus()

                    // Hides the keyboard.
                    val keyboardController = KeyboardController(window.decorView)
                    val sdkInt = Build.VERSION.SDK_INT
                    // The checks run from the highest API level down, so the first match wins. For
                    // example, SDK 33 fails ">= 35" and gets the Api30 controller.
                    val windowInsetsController = when {
                        sdkInt >= 35 -> InsetsControllerApi35(window, keyboardController)
                        sdkInt >= 30 -> InsetsControllerApi30(window, keyboardController)
                        sdkInt >= 26 -> InsetsControllerApi26(window, keyboardController)
                        else -> InsetsControllerApi20(window, keyboardController)
                    }

                    // 8: 输入法 (IME) 类型
                    windowInsetsController.hide(8)


                    // 将新的焦点View转为可触模式并请求焦点
                    binding?.root?.let { cl ->
                        // 确保可在触摸模式下获得焦点
                        if (!cl.isFocusableInTouchMode) {
                            // In touch mode, requestFocus on a view that is not focusable in touch
                            // mode does nothing, so this flag has to be set first.
                            cl.setFocusableInTouchMode(true)
                        }
                        // Moving focus to the root stops the cleared EditText from taking focus
                        // back.
                        cl.requestFocus()
                    }

                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each lookup first stores its id in id, so when a view is missing the code after run can name
     * it. Views that are looked up but not kept, such as auto_tv, are still required to exist.
     */
    override fun createBinding(): Binding {
        val view = layoutInflater.inflate(Layouts.activity_custom_dns, null, false)
        var id = Ids.auto_dns_cl
        run {
            // return@run leaves only the run block and falls through to the throw. The return at
            // the end of the block returns from createBinding itself.
            val autoDnsCl = c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = Ids.auto_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.back
            val back = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = Ids.custom_des_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.custom_dns_cl
            val customDnsCl = c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = Ids.custom_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.dividing_line_1
            val dividingLine1 = c_2.j(id, view) as FrameLayout? ?: return@run
            id = Ids.dividing_line_2
            val dividingLine2 = c_2.j(id, view) as FrameLayout? ?: return@run
            id = Ids.dividing_line_3
            val dividingLine3 = c_2.j(id, view) as FrameLayout? ?: return@run
            id = Ids.dividing_line_4
            val dividingLine4 = c_2.j(id, view) as FrameLayout? ?: return@run
            id = Ids.ip_edit
            val ipEdit = c_2.j(id, view) as AppCompatEditText? ?: return@run
            id = Ids.local_dns_cl
            val localDnsCl = c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = Ids.local_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.radio_auto
            val radioAuto = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = Ids.radio_custom
            val radioCustom = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = Ids.radio_local
            val radioLocal = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = Ids.title
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.transport_hint_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = Ids.transport_rv
            val transportRv = c_2.j(id, view) as RecyclerView? ?: return@run
            id = Ids.warn_cl
            c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = Ids.warn_text
            val warnText = c_2.j(id, view) as TextView? ?: return@run
            // The inflated root must be a ConstraintLayout, otherwise this cast throws.
            return ActivityCustomDnsBinding(
                view as ConstraintLayout,
                autoDnsCl, back, customDnsCl,
                dividingLine1, dividingLine2, dividingLine3, dividingLine4,
                ipEdit, localDnsCl, radioAuto, radioCustom, radioLocal,
                transportRv, warnText
            )
        }
        // 缺少必需的子View时抛出异常
        val resourceName = view.resources.getResourceName(id)
        // Reached only when some lookup returned null, and the message names that view's resource.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun initData() {
        // 当前保存的自定义DNS
        customDns = Preferences.getInstance().getString("dns_server_custom", "")
        // 显示出来
        binding?.ipEdit?.setText(customDns)

        // 初始化选择状态,且显示
        showDnsType(AppState.getDnsType())


        // 初始化传输协议
        binding?.transportRv?.apply {
            // 初始化数据集
            val list = listOf("TCP", "UDP", "QUIC", "HTTPS", "H3")

            // Both constructor arguments use the same transport_item_margin dimension.
            val layoutManager = HorizontalStaggeredLayoutManager(
                this.resources.getDimensionPixelSize(Dimens.transport_item_margin),
                this.resources.getDimensionPixelSize(Dimens.transport_item_margin)
            )
            this.layoutManager = layoutManager
            // The list order defines the item positions. Index 0 is "TCP" and index 4 is "H3".
            transportAdapter = TransportAdapter(list, ItemCallback(10))
            this.adapter = transportAdapter
            // 传输协议
            transportAdapter?.select(Preferences.getInstance().getValue("transport_switch", 0))
        }

    }



    override fun initView(bundle: Bundle?) {

        // 将新的焦点View转为可触模式并请求焦点
        binding?.root?.let { cl ->
            cl.setFocusableInTouchMode(true)
            // Root focus at startup keeps ipEdit from grabbing focus and opening the keyboard.
            cl.requestFocus()
        }

        // The !! throws at startup if the warning drawable cannot be loaded.
        val drawable = O_2.k(this, Drawables.ic_warn)!!

        binding?.warnText?.apply {
            val str = getString(Strings.note_changing_dns_setting)
            val spannable = SpannableString(str)
            // Any icon set in the layout is removed, so the warning icon comes only from the span.
            setCompoundDrawables(null, null, null, null)
            // 4 dp converted to pixels and truncated. For example, a density of 2.75 gives 11 px.
            val r = (4 * this.resources.displayMetrics.density).toInt()
            // The span covers the whole string, from 0 to its length.
            spannable.setSpan(IconSpan(drawable, r), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setText(spannable, TextView.BufferType.SPANNABLE)
        }

        // 自定义DNS输入监听
        binding?.ipEdit?.addTextChangedListener(IpTextWatcher(this))

        // 返回
        binding?.back?.let { c_2.J(it, DnsClickListener(this, 0)) }

        // 自动
        binding?.autoDnsCl?.let { c_2.J(it, DnsClickListener(this, 1)) }

        // 本地
        binding?.localDnsCl?.let { c_2.J(it, DnsClickListener(this, 2)) }

        // 自定义
        binding?.customDnsCl?.let { c_2.J(it, DnsClickListener(this, 3)) }

        // Registered after all listeners are attached.
        ActivityHelper.register(this, ActivityCallback(this, 6))

    }

    /**
     * Values 0, 1 and 2 select auto, local and custom, and each of these marks exactly one radio
     * as selected. Any other value leaves all three icons as they were.
     */
    fun showDnsType(i: Int) {
        // 进行选择显示
        if (i == 0) { // 自动
            binding?.radioAuto?.setImageResource(Drawables.ic_selected)
            binding?.radioLocal?.setImageResource(Drawables.ic_unselect)
            binding?.radioCustom?.setImageResource(Drawables.ic_unselect)

        } else if (i == 1) { // 本地
            binding?.radioAuto?.setImageResource(Drawables.ic_unselect)
            binding?.radioLocal?.setImageResource(Drawables.ic_selected)
            binding?.radioCustom?.setImageResource(Drawables.ic_unselect)
        } else if (i == 2) { // 自定义
            binding?.radioAuto?.setImageResource(Drawables.ic_unselect)
            binding?.radioLocal?.setImageResource(Drawables.ic_unselect)
            binding?.radioCustom?.setImageResource(Drawables.ic_selected)
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // 发送事件
        if (AppState.isConnected) EventBus.getDefault().post(DnsSettingEvent())
        // Called after super.onDestroy() and after the event has been posted.
        release()
    }

    override fun onStop() {
        super.onStop()

        // An empty or malformed address fails the pattern, so the previously saved value stays in
        // preferences.
        if (ipPattern.matcher(customDns).matches()) {
            // 保存自定义DNS地址
            Preferences.getInstance().putValue("dns_server_custom", customDns)
        }
    }

}
