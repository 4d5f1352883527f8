package vpnlist

import android.view.View

/** Binding of item_vpn_list, an expandable group row with its nested city list. */
class ItemVpnListBinding {
    lateinit var root: View
    lateinit var groupSelect: View
    lateinit var arrow: View
    lateinit var itemCl: View
    lateinit var icon: View
    lateinit var list: View
    lateinit var name: View
    lateinit var num: View
    lateinit var select: View

    val headerLayout: View get() = itemCl
    val arrowIcon: View get() = arrow
    val itemList: View get() = list
}
