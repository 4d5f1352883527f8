package listitem

import android.view.View

/** Binding of item_type1_vpn_list, a one-location group row; kind is the shared binding id and unused. */
class ItemType1VpnListBinding(
    val root: View, val diamond: View, val icon: View, val name: View, val select: View, kind: Int,
)
