/*
 * Shows both switches from preferences and passes each click to PushNotifySwitchListener with
 * index 0 (all) or 1 (unsecure); back goes through DeferredAction kind 3.
 */
package com.pack.deeply.words.pages.activity

import app.AppContext
import app.activity.actions.DeferredAction
import app.activity.actions.PushNotifySwitchListener
import app.binding.PushNotifyBinding
import com.pack.deeply.words.base.BaseActivity

/** Notification settings: the all-notifications and unsecure-network switches, stored as set. */
class PushNotifyActivity : BaseActivity<PushNotifyBinding>() {
    companion object {
        const val FLAG = 0
    }

    override fun createBinding() = PushNotifyBinding.inflate(layoutInflater)

    override fun initViews() {
        // Without a binding nothing is wired, so the page stays inert.
        val b = binding ?: return
        // A key that was never written reads as true, so both switches start on.
        b.allSwitch.isChecked = AppContext.prefs().getBoolean("notify_all_switch", true)
        b.unsecureSwitch.isChecked = AppContext.prefs().getBoolean("notify_unsecure_switch", true)
        b.allSwitch.setOnClickListener { PushNotifySwitchListener(b, 0).invoke(!b.allSwitch.isChecked) }
        b.unsecureSwitch.setOnClickListener { PushNotifySwitchListener(b, 1).invoke(!b.unsecureSwitch.isChecked) }
        b.back.setOnClickListener { DeferredAction(this, 3)() }
    }

    /** Leaves the page, the switches being stored as set. */
    fun proceed() = finish()
}
