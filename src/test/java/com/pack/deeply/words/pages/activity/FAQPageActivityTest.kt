/*
 * Exercises FAQPageActivity's search. A submitted query swaps the category list for a results
 * list, each result marks its match with a colour span, and an empty query swaps back to the full
 * list. The results list is measured and laid out by hand so its view holders exist before they
 * are read.
 */
package com.pack.deeply.words.pages.activity

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pack.deeply.words.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FAQPageActivityTest {
    @Test
    fun searchListsEveryMatchHighlightedAndAnEmptySearchShowsAll() {
        val activity = Robolectric.buildActivity(FAQPageActivity::class.java).setup().get()
        val b = activity.binding!!

        b.etSearch.setText("Server")
        b.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.VISIBLE, b.rvSearchResults.visibility)
        assertEquals(View.GONE, b.rvFaq.visibility)
        b.rvSearchResults.measure(0, 0); b.rvSearchResults.layout(0, 0, 1080, 2000)
        assertEquals(2, b.rvSearchResults.adapter!!.itemCount)
        for (i in 0 until 2) {
            val text = b.rvSearchResults.findViewHolderForAdapterPosition(i)!!.itemView
                .findViewById<TextView>(R.id.search_text)!!.text as Spanned
            // single() fails when a row carries no colour span or more than one, so each result
            // must mark exactly one match.
            val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
            // The query "Server" marks "server", so the match ignores case and the span covers the
            // text as written in the entry.
            assertEquals("server", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
            assertEquals(activity.getColor(R.color.color_0DC003_00A74D), span.foregroundColor)
        }

        b.etSearch.setText("")
        b.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.VISIBLE, b.rvFaq.visibility)
        assertEquals(View.GONE, b.rvSearchResults.visibility)
        // After the reset, the full list holds 4 categories with 20 items across them.
        assertEquals(4, activity.categories.size)
        assertEquals(20, activity.categories.sumOf { it.items.size })
    }
}
