/*
 * Builds one of three server-screen pieces chosen by kind: a color, three list fragments titled
 * from the activity's tab titles, or a pager adapter over its server data.
 */
package app.activity.actions

import androidx.fragment.app.Fragment
import app.billing3.ServerListFragment
import app.premium.ServerPagerAdapter
import com.pack.deeply.words.pages.activity.ServerActivity
import com.pack.deeply.words.R.color as ColorRes

class ServerScreenFactory(
    private val kind: Int,
    private val activity: ServerActivity
) {
    /**
     * Returns Any, so callers must cast the result to the type that matches the kind they passed.
     */
    operator fun invoke(): Any {
        return when (kind) {
            // Kind 0 gives a resolved color int.
            0 -> activity.getColor(ColorRes.color_0DC003_00A74D)
            1 -> {
                // Kind 1 assumes tabTitles has entries at indices 0, 1 and 2, and returns the
                // fragments in that order.
                val fragments = mutableListOf<ServerListFragment>()
                val firstTab = ServerListFragment().apply {
                    // Each fragment receives its tab title in its arguments bundle under the key
                    // "title".
                    arguments = android.os.Bundle().apply { putString("title", this@ServerScreenFactory.activity.tabTitles[0]) }
                }
                val secondTab = ServerListFragment().apply {
                    arguments = android.os.Bundle().apply { putString("title", this@ServerScreenFactory.activity.tabTitles[1]) }
                }
                val thirdTab = ServerListFragment().apply {
                    arguments = android.os.Bundle().apply { putString("title", this@ServerScreenFactory.activity.tabTitles[2]) }
                }
                fragments.add(firstTab)
                fragments.add(secondTab)
                fragments.add(thirdTab)
                fragments
            }
            else -> ServerPagerAdapter(activity).apply { pages = activity.serverData as List<Fragment> }
        }
    }
}
