package app.activity.actions

import com.pack.deeply.words.pages.bean.FAQItem

/** Hands a tapped FAQ entry's question and answer to [block]. */
class OnQuestionClickListener(private val block: (String?, String?) -> Unit) {
    operator fun invoke(item: FAQItem) = block(item.question, item.answer)
}
