/*
 * Binds each server of a fixed list to a row showing its city and icon, and forwards a row tap to
 * clickHandler, which the owner sets after creation. With no handler set, taps do nothing.
 */
package app.premium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.Server

/** The nested city list of an expandable group; a tap hands the city's server to clickHandler. */
class ServerListAdapter(
    private val servers: List<Server>,
    private val isHigh: Boolean,
) : RecyclerView.Adapter<ServerListAdapter.Holder>() {
    /**
     * Read at tap time, so setting it after the rows are bound still takes effect.
     */
    var clickHandler: ((Server) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = servers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_type1_vpn_list, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = servers[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.item_vpn_name)!!.text = server.city
        view.findViewById<ImageView>(R.id.item_vpn_icon)!!.setImageResource(server.icon)
        // High-speed rows carry the VIP diamond.
        view.findViewById<ImageView>(R.id.item_vpn_diamond)!!.apply {
            setImageResource(R.mipmap.icon_diamond)
            // The diamond shows when the whole list is high-speed or when this server is VIP, so
            // isHigh overrides each server's own flag.
            visibility = if (isHigh || server.isVip) View.VISIBLE else View.GONE
        }
        view.setOnClickListener { clickHandler?.invoke(server) }
    }
}
