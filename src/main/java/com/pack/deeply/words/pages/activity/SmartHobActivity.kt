/*
 * Marks the stored mode's radio and gives each row SmartHopClickListener with its list index; back
 * is action 0, so aggressive is action 1 but mode 0.
 */
package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.AppContext
import app.activity.actions.SmartHopClickListener
import com.bumptech.glide.c_2
import com.pack.deeply.words.R

/** Smart-hop mode screen: aggressive (0, premium), balanced (1) or off (2), stored as "smart_hob_type". */
class SmartHobActivity : AppCompatActivity() {
    /**
     * The radios are ordered by mode number, so index i is mode i; they are looked up lazily
     * because the views exist only after setContentView.
     */
    private val radios by lazy { listOf(R.id.radio_aggressive, R.id.radio_balanced, R.id.radio_off).map { requireViewById<ImageView>(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_hob)
        listOf(R.id.smart_back, R.id.aggressive_rl, R.id.balanced_rl, R.id.off_rl).forEachIndexed { action, id ->
            c_2.J(requireViewById(id), SmartHopClickListener(this, action))
        }
        // A missing or non-numeric value falls back to 1 (for example "x" gives 1); byUser false
        // leaves the stored value untouched.
        selectMode(AppContext.prefs().getString("smart_hob_type", "1").toIntOrNull() ?: 1, false)
    }

    /** Marks [mode] chosen; a user's choice is stored. */
    fun selectMode(mode: Int, byUser: Boolean) {
        if (byUser) AppContext.prefs().putString("smart_hob_type", mode.toString())
        radios.forEachIndexed { i, radio -> radio.setImageResource(if (i == mode) R.drawable.ic_selected else R.drawable.ic_unselect) }
    }

    /** Result 101 tells the advanced tab to re-read the mode. */
    fun beforeFinish() = setResult(101)

    companion object {
        @JvmField
        val initMarker = 0
    }
}
