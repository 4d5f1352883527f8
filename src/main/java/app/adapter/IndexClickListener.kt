package app.adapter

import android.view.View
import app.premium.PayOptionsAdapter

/** A PayOptionsAdapter row tap (kinds 4 paywall, 5 trial paywall): the row becomes the selected plan and is reported. */
class IndexClickListener(private val position: Int, private val kind: Int, private val adapter: PayOptionsAdapter) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        adapter.selectedIndex = position
        adapter.notifyDataSetChanged()
        (adapter.onSelected as (Any?) -> Unit)(adapter.items[position])
    }
}
