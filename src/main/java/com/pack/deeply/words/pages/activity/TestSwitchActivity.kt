package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.activity.actions.TestSwitchClickListener
import app.background.RegionGate
import app.pages.AppSettings

/** Test screen (the home tab's test card) that overrides the SIM, store and first-country codes; button i runs TestSwitchClickListener case i. */
class TestSwitchActivity : AppCompatActivity() {
    private lateinit var currentLoc: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        currentLoc = TextView(this).also { list.addView(it) }
        labels.forEachIndexed { i, label -> list.addView(Button(this).apply { text = label; setOnClickListener(TestSwitchClickListener(this@TestSwitchActivity, i)) }) }
        setContentView(ScrollView(this).apply { addView(list) })
        refreshCurrentLoc()
    }

    /** Shows the stored codes and the region gate they give. */
    fun refreshCurrentLoc() {
        currentLoc.text = "SIM ${AppSettings.simLocation} / store ${AppSettings.storeLocation} / first ${AppSettings.firstCountry} / China ${RegionGate.isChinaRegion()}"
    }

    companion object {
        /** The close button's case. */
        const val DEFAULT_INDEX = 0
        private val labels = listOf("Close", "SIM CN", "First IN", "SIM US", "SIM empty", "Store IR", "Store RU", "Store CN", "Store US",
            "Store empty", "First RU", "First US", "First resolved", "First IR", "First RU", "First TM", "First CN", "First US", "SIM IR", "SIM RU")
    }
}
