package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import app.adapter.ProductOptionAdapter
import app.dialog.ProtocolOptionsAdapter
import app.pages.AppSettings
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.ProtectItem
import event.PortChangedEvent
import org.greenrobot.eventbus.EventBus

// The settings screens the advanced tab opens for auto protect, protocol and port.

/** Auto-protect (Wi-Fi) settings screen: the pick is stored as protect_switch_237, which the advanced tab shows. */
class AutoProtectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = arrayListOf(
            ProtectItem("Off", getString(R.string.off), getString(R.string.protect_off_des)),
            ProtectItem("Unsecured_Wifi", getString(R.string.unsecured_wifi), getString(R.string.protect_unsecured_des)),
            ProtectItem("All_Wifi", getString(R.string.all_wifi), getString(R.string.protect_all_des)),
        )
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = ProductOptionAdapter(this, items, AppSettings.protectSwitch).apply {
                callback = { item: Any?, _: Int -> AppContext.prefs().putString("protect_switch_237", (item as ProtectItem).type) }
            }
        })
    }
}

/**
 * Proxy port screen. The code has no port setting (each connect takes a free local port), so Auto is its one choice;
 * leaving the screen tells the advanced tab, which queries the exit IP again.
 */
class PortActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView((layoutInflater.inflate(R.layout.item_transport, null) as TextView).apply {
            setText(R.string.auto_simple)
            isSelected = true
            setOnClickListener { finish() }
        })
    }

    override fun finish() {
        EventBus.getDefault().post(PortChangedEvent())
        super.finish()
    }
}

/** Protocol choice screen: a pick is stored (protocol_switch_230) and result 103 tells the advanced tab to show it. */
class ProtocolOptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = ProtocolOptionsAdapter {
                setResult(103)
                finish()
            }
        })
    }
}
