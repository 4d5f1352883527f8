/*
 * Binds the server-list layout, whose root is the list itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of fragment_vpn_list: the server list. */
class FragmentVpnListBinding(val vpnList: RecyclerView) : ViewBinding {
    /**
     * Root and vpnList are one and the same view.
     */
    override fun getRoot(): View = vpnList

    companion object {
        /**
         * Throws if the layout's root is not a RecyclerView.
         */
        fun inflate(inflater: LayoutInflater) =
            FragmentVpnListBinding(inflater.inflate(R.layout.fragment_vpn_list, null, false) as RecyclerView)
    }
}
