package model

import java.util.Locale

/** One language the app offers: its own name, its locale and a description. */
data class LanguageItem(val name: String, val locale: Locale, val desc: String)
