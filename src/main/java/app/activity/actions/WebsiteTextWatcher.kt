/*
 * Acts only after each edit: the trimmed search text switches on search mode and filters the FAQ
 * list.
 */
package app.activity.actions

import android.text.Editable
import android.text.TextWatcher
import com.pack.deeply.words.pages.activity.FAQPageActivity

/** Text watchers by kind: 0 filters the FAQ while the search text is typed. */
class WebsiteTextWatcher(val activity: FAQPageActivity, val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString()?.trim() ?: ""
        // Blank or whitespace-only text returns early, so clearing the field leaves search mode
        // and the last filter as they were.
        if (query.isEmpty()) return
        activity.setSearchMode(true)
        activity.filterFaqs(query, true, false)
    }
}
