/*
 * Serves ready-made fragments from pages by position; the count follows pages, so pages must be
 * set before the pager asks for fragments.
 */
package app.premium

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The server screen's tab pages. */
class ServerPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    var pages: List<Fragment> = emptyList()

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position]
}
