/*
 * Builds a FaqAdapter over a SettingsFragment whose EntitlementStateImpl holds a fixed set of
 * numbers. It binds one holder per position into a FrameLayout parent and checks each row's width,
 * title, subtitle and icon.
 */
package app.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.state.EntitlementStateImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaqAdapterTest {
    @Test
    fun settingsRowsShowOnlyAvailableCommandsAndHideMissingSubtitlesAndIcons() {
        val context = RuntimeEnvironment.getApplication()
        val fragment = SettingsFragment(context, EntitlementStateImpl(setOf(13, 30)))
        val adapter = FaqAdapter(fragment, arrayOf("Speed", "Audio", "Quality"), arrayOf(ColorDrawable(), null, null))
        val parent = FrameLayout(context)
        // Each position gets its own new holder, so every row is checked as bound, with no
        // recycling between rows.
        val rows = (0 until adapter.itemCount).map { pos ->
            (adapter.onCreateViewHolder(parent, 0) as FaqViewHolder).also { adapter.onBindViewHolder(it, pos) }
        }

        // Available rows fill the parent. An unavailable row stays in the list with width 0
        // instead of being removed, so positions and ids do not shift: getItemId(2) is still 2.
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, rows[0].itemView.layoutParams.width)
        assertEquals(0, rows[1].itemView.layoutParams.width) // 29 is not available
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, rows[2].itemView.layoutParams.width)
        assertEquals("Audio", rows[1].titleView.text.toString())
        // No subtitles are passed to the adapter, so even the first row hides its subtitle view.
        assertEquals(View.GONE, rows[0].subtitleView.visibility)
        // Icons follow the drawable array: row 0 has a ColorDrawable and shows it, while row 2's
        // null entry hides the view.
        assertEquals(View.VISIBLE, rows[0].iconView.visibility)
        assertEquals(View.GONE, rows[2].iconView.visibility)
        assertEquals(2L, adapter.getItemId(2))
    }
}
