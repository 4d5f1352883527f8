package com.pack.deeply.words.pages.bean

/** One FAQ entry of a category. */
data class FAQItem(val id: String, val category: String, val question: String, val answer: String = "")
