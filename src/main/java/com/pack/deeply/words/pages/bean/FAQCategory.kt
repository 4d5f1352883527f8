package com.pack.deeply.words.pages.bean

/** A named group of FAQ entries; [expanded] shows its questions. */
data class FAQCategory(val name: String, val items: List<FAQItem>, var expanded: Boolean = false)
