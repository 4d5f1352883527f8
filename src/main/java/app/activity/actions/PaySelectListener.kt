package app.activity.actions

import com.pack.deeply.words.pages.activity.LanguageActivity
import model.LanguageItem

/** Selection callbacks by kind: 0 the language picked on LanguageActivity. */
class PaySelectListener(val owner: Any, val kind: Int) : (LanguageItem) -> Unit {
    override fun invoke(item: LanguageItem) {
        when (kind) {
            0 -> (owner as LanguageActivity).selectedLanguage = item
        }
    }
}
