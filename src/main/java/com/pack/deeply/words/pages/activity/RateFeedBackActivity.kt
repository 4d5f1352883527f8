/*
 * Reads the rated IP from the intent, then passes close and submit, with RateFeedBackClickListener
 * cases 0 and 1, to c_2.J.
 */
package com.pack.deeply.words.pages.activity

import app.activity.actions.RateFeedBackClickListener
import app.binding.RateFeedBackBinding
import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity

/** Rates the connection to [connectIp] (extra "connect_ip") with a comment; sending it returns 1001. */
class RateFeedBackActivity : BaseActivity<RateFeedBackBinding>() {
    companion object {
        const val FLAG = 0
    }

    @JvmField
    var connectIp = ""

    override fun createBinding() = RateFeedBackBinding.inflate(layoutInflater)

    override fun initViews() {
        // A missing extra becomes an empty string, so connectIp is never null.
        connectIp = intent.getStringExtra("connect_ip") ?: ""
        binding?.let {
            c_2.J(it.close, RateFeedBackClickListener(this, 0))
            c_2.J(it.submit, RateFeedBackClickListener(this, 1))
        }
    }
}
