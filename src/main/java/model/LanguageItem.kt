package model

import java.util.Locale

/** One language the app offers: its own name, its locale and a description. */
data class LanguageItem(val name: String, val locale: Locale, val desc: String) {
    companion object {
        /** The supported languages, as listed in AppSettings.languages. */
        val languages = mutableListOf(
            LanguageItem("English", Locale.forLanguageTag("en"), "英语"),
            LanguageItem("العربية", Locale.forLanguageTag("ar-MA"), "阿拉伯语"),
            LanguageItem("Deutsch", Locale.forLanguageTag("de-DE"), "德语"),
            LanguageItem("Español", Locale.forLanguageTag("es-ES"), "西班牙语"),
            LanguageItem("Français", Locale.forLanguageTag("fr-FR"), "法语"),
            LanguageItem("हिंदी", Locale.forLanguageTag("hi-IN"), "印地语"),
            LanguageItem("Bahasa Indonesia", Locale.forLanguageTag("id-ID"), "印尼语"),
            LanguageItem("Italiano", Locale.forLanguageTag("it-IT"), "意大利语"),
            LanguageItem("日本語", Locale.forLanguageTag("ja-JP"), "日本语"),
            LanguageItem("한국어", Locale.forLanguageTag("ko-KR"), "韩语"),
            LanguageItem("Nederlands", Locale.forLanguageTag("nl-NL"), "荷兰语"),
            LanguageItem("Polski", Locale.forLanguageTag("pl-PL"), "波兰语"),
            LanguageItem("Português", Locale.forLanguageTag("pt-PT"), "葡萄牙语"),
            LanguageItem("Română", Locale.forLanguageTag("ro-RO"), "罗马尼亚语"),
            LanguageItem("Русский", Locale.forLanguageTag("ru-RU"), "俄语"),
            LanguageItem("Svenska", Locale.forLanguageTag("sv-SE"), "瑞典语"),
            LanguageItem("ภาษาไทย", Locale.forLanguageTag("th-TH"), "泰语"),
            LanguageItem("Türk dili", Locale.forLanguageTag("tr-TR"), "土耳其语"),
            LanguageItem("繁體中文", Locale.forLanguageTag("zh-TW"), "中文")
        )
    }
}
