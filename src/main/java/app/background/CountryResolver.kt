/*
 * Picks a two-letter country code by trying a fixed chain of sources and caching the first valid
 * hit in private preferences for seven days. The chain runs from the cache through the in-app
 * language tag, the configuration and default locales, and the network and SIM country, to a
 * coarse time-zone map. Every candidate goes through normalizeCountryCode, and each non-cache hit
 * is written back via saveCountry, so later calls report the CACHE source.
 */
package app.background

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.os.LocaleListCompat
import app.AppContext
import androidx.core.content.edit
import com.pack.deeply.words.app.SoApplication
import java.util.Locale
import java.util.TimeZone

object CountryResolver {
    /**
     * Valid codes come from Locale.getISOCountries, so normalizeCountryCode accepts only a
     * trimmed, upper-cased two-letter entry of this set: " us " becomes "US", while "USA", "ZZ" or
     * an empty string give null and the caller moves on to its next source.
     */
    val countryCodes by lazy { Locale.getISOCountries().toSet() }

    // 欧洲经济区及英国、瑞士
    private val consentCountries = setOf(
        "AT","BE","BG","HR","CY","CZ","DK","EE",
        "FI","FR","DE","GR","HU","IS","IE","IT",
        "LV","LI","LT","LU","MT","NL","NO","PL",
        "PT","RO","SK","SI","ES","SE","GB","CH"
    )

    // ---- 缓存 ----
    private const val PREF_NAME = "device_country_cache"
    private const val KEY_ISO2 = "iso2"
    private const val KEY_TS = "ts"
    private const val KEY_SRC = "src"
    private const val TTL_MS = 7L * 24 * 60 * 60 * 1000 // 7天

    /**
     * Stores the code, the source's enum name and the current time together, so the timestamp
     * checked in resolveCountry always belongs to the stored code.
     */
    fun saveCountry(application: SoApplication, country: CountryDetection) =
        application.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit {
            putString(KEY_ISO2, country.iso2).putString(KEY_SRC, country.source.name)
                .putLong(KEY_TS, System.currentTimeMillis())
        }

    // ---- 只用“设备地区/本地化 + 旅行地相关线索”的地区解析 ----
    fun resolveCountry(context: SoApplication): CountryDetection {
        // Each step below returns from resolveCountry directly out of an inline runCatching block,
        // so an exception in one source is swallowed and control falls through to the next source.
        val appCtx = context.applicationContext
        val sp = appCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        // 0) 缓存命中（7天内）
        val ts = sp.getLong(KEY_TS, 0)
        // An entry written at time t is served while now - t is at most TTL_MS; a stored timestamp
        // of 0 means nothing has been saved yet.
        val cached = if (ts > 0 && System.currentTimeMillis() - ts <= TTL_MS) {
            val cachedIso = sp.getString(KEY_ISO2, null)
            val cachedSrc = sp.getString(KEY_SRC, null)
            if (cachedIso != null && cachedSrc != null) {
                // An unknown stored enum name falls back to NONE instead of throwing, though a hit
                // is reported as CACHE either way.
                val src = runCatching { CountrySource.valueOf(cachedSrc) }.getOrDefault(CountrySource.NONE)
                CountryDetection(cachedIso, src)
            } else null
        } else null
        cached?.let {
            return CountryDetection(it.iso2, CountrySource.CACHE)
        }

        // 1) 应用内语言（AppCompat 支持的 App 内切换语言）
        runCatching {
            // Only a tag that carries a region yields a code: "zh-TW" gives TW, while "en" has an
            // empty country and is skipped.
            val appLocales = LocaleListCompat.forLanguageTags(AppContext.prefs().getString("app_language", ""))
            for (i in 0 until appLocales.size()) {
                val locale = appLocales.get(i)
                normalizeCountryCode(locale?.country)?.let {
                    return CountryDetection(it, CountrySource.APP_LOCALE).also { d ->
                        saveCountry(context, d)
                    }
                }
            }
        }

        // 2) 设备语言（上下文/系统默认）
        runCatching {
            val conf = context.resources.configuration
            // Configuration.locales exists only from API 24, so older devices read the single
            // deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (i in 0 until conf.locales.size()) {
                    val locale = conf.locales.get(i)
                    normalizeCountryCode(locale?.country)?.let {
                        return CountryDetection(it, CountrySource.CONTEXT_LOCALE).also { d ->
                            saveCountry(context, d)
                        }
                    }
                }
            } else {
                normalizeCountryCode(conf.locale?.country)?.let {
                    return CountryDetection(it, CountrySource.CONTEXT_LOCALE).also { d ->
                        saveCountry(context, d)
                    }
                }
            }
        }
        runCatching {
            normalizeCountryCode(Locale.getDefault().country)?.let {
                return CountryDetection(it, CountrySource.DEFAULT_LOCALE).also { d ->
                    saveCountry(context, d)
                }
            }
        }

        // 3) 运营商网络国家
        val tm =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        runCatching {
            normalizeCountryCode(tm?.networkCountryIso)?.let {
                return CountryDetection(it, CountrySource.NETWORK).also { d ->
                    saveCountry(context, d)
                }
            }
        }

        // 4) SIM 国家
        runCatching {
            normalizeCountryCode(tm?.simCountryIso)?.let {
                return CountryDetection(it, CountrySource.SIM).also { d ->
                    saveCountry(context, d)
                }
            }
        }

        // 5) 时区粗推
        val tzId = TimeZone.getDefault().id
        // The first matching prefix wins and the mapping is coarse: Europe/London yields DE and
        // America/Toronto yields US, while Asia zones not listed give null.
        val tzCode = when {
            tzId.startsWith("Asia/Shanghai") || tzId.startsWith("Asia/Chongqing") -> "CN"
            tzId.startsWith("Asia/Hong_Kong") -> "HK"
            tzId.startsWith("Asia/Taipei") -> "TW"
            tzId.startsWith("Asia/Tokyo") -> "JP"
            tzId.startsWith("Asia/Seoul") -> "KR"
            tzId.startsWith("Europe/") -> "DE" // 映射到常见国家
            tzId.startsWith("America/") -> "US"
            tzId.startsWith("Africa/") -> "ZA"
            tzId.startsWith("Australia/") || tzId.startsWith("Antarctica/") -> "AU"
            else -> null
        }
        // Unlike this time-zone hit, the final HK fallback below is returned without being saved,
        // so the next call walks the whole chain again.
        if (tzCode != null) {
            return CountryDetection(tzCode, CountrySource.TIMEZONE).also { d ->
                saveCountry(context, d)
            }
        }

        // 6) 全部失败 → 默认国家
        return CountryDetection("HK".uppercase(), CountrySource.NONE)
    }

    // ---- 工具 ----
    fun normalizeCountryCode(code: String?): String? =
        code?.trim()?.uppercase()?.takeIf { it.isNotEmpty() && it != "ZZ" && it != "NULL" && it != "UNKNOWN" && it.length == 2 && it[0].isLetter() && it[1].isLetter() && (it in countryCodes) }
}
