/*
 * Lists items in text rows built in code. A row shows the device name only when its item is a
 * UserBean.LoginInfo.
 */
package devices

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.UserBean

/** Rows of the devices logged in to the user (UserBean.LoginInfo), one name a row. */
class DevicesAdapter(val items: List<Any>) : RecyclerView.Adapter<DevicesAdapter.Holder>() {
    /**
     * Set by the owner; while null, taps do nothing.
     */
    var onItemClick: ((Any) -> Unit)? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The padding values are raw pixels, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        setPadding(48, 32, 48, 32)
        setTextColor(parent.context.getColor(R.color.launch_text))
    })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Any other item type, or a null devName, shows an empty string.
        holder.text.text = (item as? UserBean.LoginInfo)?.devName.orEmpty()
        // Reset on every bind so a recycled row reports the item it shows now, passed to the
        // callback unchanged.
        holder.text.setOnClickListener { onItemClick?.invoke(item) }
    }
}
