package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import app.billing2.ServerListManager
import app.pages.AppSettings
import com.pack.deeply.words.R

/**
 * The proxy options of the advanced tab: "Auto" first, then the protocols the server list offers.
 * A pick is stored (protocol_switch_230) and handed to the listener.
 */
class ProxyOptionsDialog(context: Context) : Dialog(context) {
    private var listener: ((String) -> Unit)? = null
    val adapter = ProtocolOptionsAdapter {
        listener?.invoke(it)
        dismiss()
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        })
    }
}

/** "Auto" first, then the protocols the server list offers; a tap stores the pick (protocol_switch_230) and hands it on. */
class ProtocolOptionsAdapter(private val onPick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = listOf("Auto") + ServerListManager.getServers()
        .flatMap { server -> server.serverConfigList.map { it.type } }.filter { it.isNotEmpty() }.distinct()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_transport, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val text = holder.itemView as TextView
        text.text = item
        text.isSelected = item == AppSettings.protocolSwitch230
        text.setOnClickListener {
            AppContext.prefs().putString("protocol_switch_230", item)
            onPick(item)
        }
    }
}
