/*
 * Shows VPN servers as rows, one row per entry in servers plus one trailing row that hosts
 * headerView. getItemViewType picks a row kind from the server and from its group in
 * serversByGroup. onCreateViewHolder inflates the matching layout and builds a binding, and it
 * throws when an expected child view is absent. onBindViewHolder fills the row and attaches
 * ServerClickListener instances that carry this adapter and the server. Selection marks read
 * ServerState and FeatureFlags.isActive() during each bind, so a row shows a changed state only
 * after it is bound again.
 */
package app.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.actions.ServerPickHandler
import app.pages.FeatureFlags
import app.pages.ServerState
import com.bumptech.glide.c_2
import listitem.ItemVpnFastBinding
import com.pack.deeply.words.pages.bean.Server
import com.pack.deeply.words.pages.bean.getGameIcon
import com.pack.deeply.words.pages.bean.getVideoIcon
import app.common.ServerComparator
import app.AppContext
import listitem.ItemType1VpnListBinding
import com.pack.deeply.words.R.drawable as DrawableRes
import com.pack.deeply.words.R.id as IdRes
import com.pack.deeply.words.R.layout as LayoutRes
import com.pack.deeply.words.R.mipmap as MipmapRes
import com.pack.deeply.words.R.string as StringResources
import unnamed.ClickHandler
import vpnlist.ItemVpnListBinding
import kotlin.jvm.internal.Ref

/**
 * serversByGroup is looked up with the row's own Server as key. A row whose server is not a key
 * falls back to view type 102, and in that case the group-specific bindings are skipped.
 */
class VpnServerAdapter(
    val context: Context,
    val servers: ArrayList<Server>,
    val serversByGroup: LinkedHashMap<Server, MutableList<Server>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This value is read once at construction and defaults to true when the preference is absent,
     * so later changes to the preference do not reach this adapter.
     */
    val freeLocation: Boolean
    /**
     * 104 lies outside the server row types 100 to 102, so the trailing row never shares a
     * recycled holder with a server row.
     */
    val headerViewType = 104
    /**
     * This is a single view instance that gets moved into whichever spacer holder is bound. If it
     * is null, the trailing row stays empty.
     */
    var headerView: LinearLayout? = null
    var holderHelper: ((Server, List<Server>, Boolean) -> Unit)? = null

    init {
        freeLocation = AppContext.prefs().getBoolean("free_location", true)
    }

    override fun getItemCount(): Int {
        val size = servers.size
        // The extra row is the trailing spacer. For example, 3 servers give 4 items, and position
        // 3 is the spacer. An empty list gives 0 items and no spacer.
        return if (size > 0) size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        val serverSize = servers.size

        // The trailing-position check must come first, because servers[position] would be out of
        // range at position == servers.size.
        return when {
            position == serverSize -> {
                headerViewType
            }

            // Type 100 is chosen only at position 0, and only when the country text equals the
            // localized fastest-location string.
            servers[position].country == context.getString(StringResources.fastest_location) && position == 0 -> {
                100
            }

            freeLocation && servers[position].code == "free" -> {
                101
            }

            else -> {
                // Servers are counted by distinct (city, sType) pairs. For example, two Tokyo
                // type-1 servers make 1 pair, giving type 101. Tokyo type 1 plus Osaka type 1 make
                // 2 pairs, giving type 102. A missing group also gives type 102.
                val countryGroup = serversByGroup[servers[position]]
                countryGroup?.map { Pair(it.city, it.sType) }
                    ?.distinct()
                    ?.size
                    ?.let { distinctSize ->
                        if (distinctSize == 1) 101 else 102
                    } ?: 102
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            100 -> {
                // Inflating with a null parent drops the layout's own layout params, which is why
                // each branch sets MATCH_PARENT by WRAP_CONTENT params on the root before
                // returning.
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_vpn_fast, null, false)
                // missingId always holds the ID being looked up. When a lookup returns null, the
                // nested ifs fall through, and the exception names that ID. In this branch the
                // first lookup is only checked, never passed to the binding.
                var missingId = IdRes.item_vpn_diamond
                if (c_2.j<AppCompatImageView>(missingId, view) != null) {
                    missingId = IdRes.item_vpn_icon
                    val icon = c_2.j<ImageFilterView>(missingId, view)
                    if (icon != null) {
                        missingId = IdRes.item_vpn_name
                        val name = c_2.j<AppCompatTextView>(missingId, view)
                        if (name != null) {
                            missingId = IdRes.item_vpn_select
                            val select = c_2.j<AppCompatImageView>(missingId, view)
                            if (select != null) {
                                // The cast requires the layout's root to be a ConstraintLayout;
                                // any other root type throws ClassCastException here.
                                val root = view as ConstraintLayout
                                val binding = ItemVpnFastBinding(root, icon, name, select)
                                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                return FastestServerViewHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // 国家分组列表
            101 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_type1_vpn_list, null, false)
                var missingId = IdRes.item_vpn_diamond
                val diamond = c_2.j<AppCompatImageView>(missingId, view)
                if (diamond != null) {
                    missingId = IdRes.item_vpn_icon
                    val icon = c_2.j<ImageFilterView>(missingId, view)
                    if (icon != null) {
                        missingId = IdRes.item_vpn_name
                        val name = c_2.j<AppCompatTextView>(missingId, view)
                        if (name != null) {
                            missingId = IdRes.item_vpn_select
                            val select = c_2.j<AppCompatImageView>(missingId, view)
                            if (select != null) {
                                val root = view as ConstraintLayout
                                val binding = ItemType1VpnListBinding(root, diamond, icon, name, select, 11)
                                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                return CountryGroupViewHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // The spacer is built in code without inflation. Its FrameLayout receives headerView
            // during binding.
            headerViewType -> return SpacerViewHolder(FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })

            // 默认列表，整个国家都一起
            else -> {
                // This branch serves type 102 and any other type not handled above.
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_vpn_list, null, false)
                var missingId = IdRes.group_select_lay
                val groupSelect = c_2.j<FrameLayout>(missingId, view)
                if (groupSelect != null) {
                    missingId = IdRes.guide_line
                    if (c_2.j<Guideline>(missingId, view) != null) {
                        missingId = IdRes.item_vpn_arrow
                        val arrow = c_2.j<AppCompatImageView>(missingId, view)
                        if (arrow != null) {
                            missingId = IdRes.item_vpn_cl
                            val itemCl = c_2.j<ConstraintLayout>(missingId, view)
                            if (itemCl != null) {
                                missingId = IdRes.item_vpn_icon
                                val icon = c_2.j<ImageFilterView>(missingId, view)
                                if (icon != null) {
                                    missingId = IdRes.item_vpn_list
                                    val list = c_2.j<RecyclerView>(missingId, view)
                                    if (list != null) {
                                        missingId = IdRes.item_vpn_name
                                        val name = c_2.j<AppCompatTextView>(missingId, view)
                                        if (name != null) {
                                            missingId = IdRes.item_vpn_num
                                            val num = c_2.j<AppCompatTextView>(missingId, view)
                                            if (num != null) {
                                                missingId = IdRes.item_vpn_select
                                                val select = c_2.j<AppCompatImageView>(missingId, view)
                                                if (select != null) {
                                                    val root = view as LinearLayoutCompat
                                                    val binding = ItemVpnListBinding()
                                                    binding.root = root
                                                    binding.groupSelect = groupSelect
                                                    binding.arrow = arrow
                                                    binding.itemCl = itemCl
                                                    binding.icon = icon
                                                    binding.list = list
                                                    binding.name = name
                                                    binding.num = num
                                                    binding.select = select
                                                    root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                    // Passing the adapter lets binding read servers and
                                                    // give the nested list a pick handler through
                                                    // holder.adapter.
                                                    return CityGroupViewHolder(this, binding)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row type is recomputed from position here. Each branch also checks the holder's
        // class, so a mismatched holder is left unbound.
        when (getItemViewType(position)) {
            100 -> {
                if (holder is FastestServerViewHolder) {
                    // The mark is on only when the selected server's code matches this row's code
                    // and the feature flag is active.
                    val rc =
                        ServerState.selectedServer.code == servers[position].code && FeatureFlags.isActive()

                    val server = servers[position]
                    holder.binding.apply {
                        (this.c as ImageFilterView).setImageResource(server.icon)
                        val rootView = this.b as ConstraintLayout
                        (this.d as AppCompatTextView).text =
                            rootView.context.getString(StringResources.fastest_location)
                        (this.e as AppCompatImageView).setImageResource(
                            if (rc) DrawableRes.ic_selected else DrawableRes.ic_unselect
                        )
                        // The whole-row listeners in this branch and the country branch pass 0 as
                        // the last argument, while the group select button in the city branch
                        // passes 1.
                        c_2.J(
                            rootView,
                            ServerClickListener(
                                rc,
                                this@VpnServerAdapter,
                                server,
                                0
                            )
                        )
                    }
                }
            }

            101 -> {
                val pos = position
                val country = servers[pos]
                if (holder is CountryGroupViewHolder) {
                    // Once ServerState is loaded, matching is by code. Before that, the row is
                    // marked if any server in its group has the current server's country. For
                    // example, a "Japan" group is marked while the current server is in Japan.
                    val selectFlag = if (ServerState.isLoaded) {
                        ServerState.selectedServer.code == country.code && FeatureFlags.isActive()
                    } else {
                        serversByGroup[country]?.any { it.country == ServerState.currentServer.country } == true && FeatureFlags.isActive()
                    }

                    holder.binding.apply {
                        (select as AppCompatImageView).setImageResource(if (selectFlag) DrawableRes.ic_selected else DrawableRes.ic_unselect)
                    }

                    val server = servers[position]

                    holder.binding.apply {
                        (name as AppCompatTextView).text = server.country

                        // The "game" and "video" group icons come from helpers keyed by country.
                        // Any other value uses the server's own icon.
                        val iconId = when (server.groupIcon) {
                            "game" -> getGameIcon(server.country)
                            "video" -> getVideoIcon(server.country)
                            else -> server.icon
                        }

                        (icon as ImageFilterView).setImageResource(iconId)

                        val diamondView = diamond as AppCompatImageView
                        // sType 1 shows the diamond, hidden while holder.expanded is true. sType 2
                        // always shows a gift icon, and every other sType hides the view.
                        when (server.sType) {
                            1 -> {
                                diamondView.setImageResource(MipmapRes.icon_diamond)
                                diamondView.visibility =
                                    if (holder.expanded) View.GONE else View.VISIBLE
                            }

                            2 -> {
                                diamondView.setImageResource(DrawableRes.ic_server_gift)
                                diamondView.visibility = View.VISIBLE
                            }

                            else -> {
                                diamondView.visibility = View.GONE
                            }
                        }

                        c_2.J(
                            this.root as ConstraintLayout,
                            ServerClickListener(
                                selectFlag,
                                this@VpnServerAdapter,
                                country,
                                0
                            )
                        )
                    }
                }
            }

            headerViewType -> if (holder is SpacerViewHolder) {
                // A view can have only one parent, so headerView is detached before being added.
                // Otherwise addView would throw IllegalStateException. removeAllViews empties that
                // old parent entirely.
                val headerParent = headerView?.parent as? ViewGroup
                headerParent?.removeAllViews()

                headerView?.also { holder.frame.addView(it) }
            }

            102 -> {
                if (holder is CityGroupViewHolder) {
                    val pos = position
                    val server = servers[pos]
                    // A fresh ref is made on every bind, so the row always binds collapsed.
                    // ClickHandler receives this same ref along with the holder.
                    val isExpanded = Ref.BooleanRef()
                    // Unlike the country branch, selection here also requires
                    // ServerState.isLoaded, with no fallback by country.
                    val isSelectedServer = FeatureFlags.isActive() && ServerState.isLoaded &&
                            ServerState.selectedServer.code == server.code

                    serversByGroup[servers[pos]]?.let { locations ->
                        val owner = holder.adapter
                        val groupServer = owner.servers[pos]
                        // one random server for every (city, type) pair
                        val sorted = locations.groupBy { Pair(it.city, it.sType) }
                            .map { it.value.random() }
                            .sortedWith(ServerComparator(13))
                        holder.binding.apply {
                            // When only one (city, type) pair exists, the expandable header row is
                            // hidden.
                            if (sorted.size == 1) {
                                (this.itemCl as ConstraintLayout).visibility = View.GONE
                            } else {
                                val drawable = when (groupServer.groupIcon) {
                                    "game" -> getGameIcon(groupServer.country)
                                    "video" -> getVideoIcon(groupServer.country)
                                    else -> groupServer.icon
                                }

                                (this.icon as ImageFilterView).setImageResource(drawable)
                                (this.name as AppCompatTextView).text = groupServer.country

                                val code = groupServer.code
                                val rootView = this.root as LinearLayoutCompat

                                (this.num as AppCompatTextView).apply {
                                    // "high" hides the count, and "reward" shows the unlock-by-ads
                                    // text. Anything else shows the entry count, so 3 entries pass
                                    // "3" to locations_size.
                                    when (code) {
                                        "high" -> {
                                            visibility = View.GONE
                                        }

                                        "reward" -> {
                                            text = rootView.context.getString(StringResources.watch_ads_unlock)
                                            visibility = View.VISIBLE
                                        }

                                        else -> {
                                            text = rootView.context.getString(
                                                StringResources.locations_size,
                                                sorted.size.toString()
                                            )
                                            visibility = View.VISIBLE
                                        }
                                    }
                                }

                                val isHigh = groupServer.code == "high"

                                // A new nested adapter and layout manager are created on every
                                // bind. The pick handler gets the owning adapter and this row's
                                // position.
                                val serverListAdapter = ServerListAdapter(
                                    sorted,
                                    isHigh
                                ).apply {
                                    clickHandler = ServerPickHandler(owner, pos)
                                }

                                val listView = this.list as RecyclerView
                                listView.adapter = serverListAdapter

                                listView.layoutManager = LinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)
                            }

                            (list as RecyclerView).visibility =
                                if (locations.size == 1) View.VISIBLE else View.GONE
                        }
                    }

                    // This block runs for every 102 row, even one without a group, so the
                    // collapsed state, arrow, listeners and select icon are always reset on a
                    // recycled holder.
                    holder.binding.apply {
                        (this.itemCl as ConstraintLayout).isSelected = isExpanded.element
                        (this.arrow as AppCompatImageView).rotation = if (isExpanded.element) 180.0f else 0.0f
                        (this.list as RecyclerView).visibility = if (isExpanded.element) View.VISIBLE else View.GONE
                        c_2.J(this.itemCl as ConstraintLayout, ClickHandler(13, isExpanded, holder))
                        (this.select as AppCompatImageView).setImageResource(if (isSelectedServer) DrawableRes.ic_selected else DrawableRes.ic_unselect)
                        c_2.J(
                            this.groupSelect as FrameLayout,
                            ServerClickListener(
                                isSelectedServer,
                                this@VpnServerAdapter,
                                server,
                                1
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base class performs a full bind through the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        for (payload in payloads) {
            // Only "speed notify" acts, and only on city-group rows, where it refreshes the nested
            // list. Other payloads leave the row unchanged and do not trigger a full rebind.
            if (payload == "speed notify") {
                (holder as? CityGroupViewHolder)?.apply {
                    (binding.list as RecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
