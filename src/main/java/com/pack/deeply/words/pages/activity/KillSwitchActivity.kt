/*
 * Shows a screen of four numbered text blocks, each styled with two fonts, plus a back control and
 * a go-to-setting control. createBinding inflates the layout and checks six views in a fixed order
 * before building KillSwitchBinding. setupContent then reads those views through binding, so it
 * relies on that binding having been built. Both controls are handed to c_2.J with a
 * KillSwitchClickListener on this activity, told apart only by the codes 0 and 1.
 */
package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.KillSwitchBinding
import Q.FontProvider as ProxyController
import androidx.viewbinding.ViewBinding
import app.activity.actions.KillSwitchClickListener
import screens.TypefaceSpan

class KillSwitchActivity : BaseActivity<KillSwitchBinding>() {

    /**
     * The lookups run in turn and the chain stops at the first null result, so missingId still
     * holds that view's id when execution falls through to the throw; only when all six are
     * present is the root cast to ConstraintLayout and the binding returned.
     */
    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_kill_switch, null, false)
        // Tracks the id being looked up so a missing view can be reported by name
        var missingId = R.id.kill_back
        val killBack = c_2.j(missingId, view) as AppCompatImageView?
        if (killBack != null) {
            missingId = R.id.kill_four
            val killFour = c_2.j(missingId, view) as AppCompatTextView?
            if (killFour != null) {
                missingId = R.id.kill_go_to_setting
                val killGoToSetting = c_2.j(missingId, view) as AppCompatTextView?
                if (killGoToSetting != null) {
                    missingId = R.id.kill_one
                    val killOne = c_2.j(missingId, view) as AppCompatTextView?
                    if (killOne != null) {
                        missingId = R.id.kill_three
                        val killThree = c_2.j(missingId, view) as AppCompatTextView?
                        if (killThree != null) {
                            missingId = R.id.kill_two
                            val killTwo = c_2.j(missingId, view) as AppCompatTextView?
                            if (killTwo != null) {
                                return KillSwitchBinding(
                                    view as ConstraintLayout,
                                    killBack,
                                    killFour,
                                    killGoToSetting,
                                    killOne,
                                    killThree,
                                    killTwo
                                )
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry
        // for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        // binding is nullable here, so each assignment is skipped silently when it is null rather
        // than throwing.
        binding?.killOne?.text = buildStyledTitle(getString(R.string.kill_one_text))
        binding?.killTwo?.text = buildStyledTitle(getString(R.string.kill_two_text))
        binding?.killThree?.text = buildStyledTitle(getString(R.string.kill_three_text))
        binding?.killFour?.text = buildStyledTitle(getString(R.string.kill_four_text))
        // The second KillSwitchClickListener argument separates the two controls: 0 for the back
        // view, 1 for the go-to-setting view.
        binding?.let { c_2.J(it.killBack, KillSwitchClickListener(this, 0)) }
        binding?.let { c_2.J(it.killGoToSetting, KillSwitchClickListener(this, 1)) }
    }

    // The first two characters use the black font, the rest the medium one
    fun buildStyledTitle(title: String): SpannableString {
        val spanString = SpannableString(title)
        val typeface1 = ProxyController.loadFont(R.font.roboto_black, this)!!
        spanString.setSpan(TypefaceSpan(typeface1, 0), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val typeface2 = ProxyController.loadFont(R.font.roboto_medium, this)!!
        spanString.setSpan(TypefaceSpan(typeface2, 0), 2, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanString
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
