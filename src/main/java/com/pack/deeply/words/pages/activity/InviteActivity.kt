/*
 * Shows the invite page: two description texts from string resources get parts colored green, and
 * the back and confirm buttons are wired to InviteClickListener with indexes 0 and 1. A page view
 * event is logged on each resume.
 */
package com.pack.deeply.words.pages.activity

import actions.InviteClickListener
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.InviteBinding
import listener.DebouncedClickListener
import util.WebViewInflater
import androidx.viewbinding.ViewBinding

class InviteActivity : BaseActivity<InviteBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0x00
    }

    override fun createViewBinding(): ViewBinding {
        return InviteBinding.inflate(layoutInflater)
    }

    override fun loadData() {

    }

    @Suppress("KotlinConstantConditions")
    override fun initView(savedInstanceState: Bundle?) {
        // Any failure while building the spans is swallowed, and the text views keep the text the
        // layout gave them.
        try {
            val invite_c1_c1 = getString(R.string.invite_c1_c1)
            val invite_c1_c2 = getString(R.string.invite_c1_c2)
            val invite_c2_c1 = getString(R.string.invite_c2_c1)
            // Both colored parts are found with indexOf in the full invite_c1 text, so only their
            // first occurrence is colored. A missing part gives -1 and makes setSpan throw.
            SpannableString(getString(R.string.invite_c1)).apply {
                setSpan(
                    ForegroundColorSpan(getColor(R.color.color_0DC003_00A74D)),
                    indexOf(invite_c1_c1),
                    indexOf(invite_c1_c1) + invite_c1_c1.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(getColor(R.color.color_0DC003_00A74D)),
                    indexOf(invite_c1_c2),
                    indexOf(invite_c1_c2) + invite_c1_c2.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.let { binding?.inviteContent1?.text = it }

            SpannableString(getString(R.string.invite_c2)).apply {
                // Colors the text from the first occurrence of invite_c2_c1 through to its end,
                // not just that substring.
                setSpan(
                    ForegroundColorSpan(getColor(R.color.color_0DC003_00A74D)),
                    indexOf(invite_c2_c1),
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.let {
                binding?.inviteContent2?.text = it
            }
        } catch (e: Throwable) {
            
        }
        binding?.let { viewBinding ->
            with(viewBinding) {
                inviteBack.setOnClickListener(InviteClickListener(this@InviteActivity, index = 0))
                // Only the confirm button's listener is wrapped in DebouncedClickListener, with
                // btSure and 2000 ms. The back button gets InviteClickListener directly.
                btSure.setOnClickListener(DebouncedClickListener(InviteClickListener(this@InviteActivity, index = 1), btSure, 2000L))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen logs the page view again.
        WebViewInflater.logEvent("invite_pv", null)
    }
}
