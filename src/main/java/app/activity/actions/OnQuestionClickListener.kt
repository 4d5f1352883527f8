package app.activity.actions

import com.pack.deeply.words.pages.bean.FAQItem

/** Receives a tapped FAQ entry's question and answer. */
fun interface OnQuestionClickListener {
    fun onQuestionClick(question: String?, answer: String?)

    operator fun invoke(item: FAQItem) = onQuestionClick(item.question, item.answer)
}
