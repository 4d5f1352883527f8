/*
 * Checks that the holder, given a CardView as its target, adds the padding passed to setPadding on
 * top of the card's content padding.
 */
package app.work

import androidx.cardview.widget.CardView
import app.work.cardview.CardWorkHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardWorkHolderTest {
    @Test
    fun shadowPaddingIsAddedToTheContentPadding() {
        val card = CardView(RuntimeEnvironment.getApplication())
        card.setContentPadding(4, 5, 6, 7)
        CardWorkHolder().apply { workTaskExecutor = card }.setPadding(8, 9, 10, 11)
        // Each side is content padding plus passed padding: 4+8=12, 5+9=14, 6+10=16, 7+11=18.
        assertEquals(listOf(12, 14, 16, 18), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
    }
}
