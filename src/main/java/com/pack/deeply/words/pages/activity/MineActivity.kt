package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.activity.actions.MineActivityFinisher
import app.billing3.MineFragment
import com.pack.deeply.words.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The "mine" page (settings, FAQ, devices, invite, restore) on a screen of its own; back closes it through MineActivityFinisher. */
class MineActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this).apply { id = R.id.main_frame }
        setContentView(frame)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(frame.id, MineFragment()).commit()
        @Suppress("UNCHECKED_CAST")
        onBackPressedDispatcher.addCallback(this) { lifecycleScope.launch(block = MineActivityFinisher(this@MineActivity, null) as suspend CoroutineScope.() -> Unit) }
    }

    /** Shows the page again with a new [MineFragment] (after a sign-in changed the account). */
    fun refresh() {
        supportFragmentManager.beginTransaction().replace(R.id.main_frame, MineFragment()).commit()
    }
}
