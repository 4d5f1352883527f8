package android.support.v4.media.session

import app.AppContext
import com.pack.deeply.words.app.SoApplication
import java.io.Reader
import ads.AdSize
import com.applovin.sdk.AppLovinSdk

/** Renamed kotlin.io helpers, the application, and the ad show/click counters. */
object b_2 {
    /** Kotlin's Reader.readText. */
    @JvmStatic
    fun K(reader: Reader): String = reader.readText()

    /** The application. */
    @JvmStatic
    fun w(): SoApplication = SoApplication.instance!!

    /** Counts an ad shown. */
    @JvmStatic
    fun a() = AppContext.prefs().run { putLong("ad_show_count", getLong("ad_show_count", 0L) + 1) }

    /** Counts an ad clicked. */
    @JvmStatic
    fun M() = AppContext.prefs().run { putLong("ad_click_count", getLong("ad_click_count", 0L) + 1) }

    /** Counts an ad load started. */
    @JvmStatic
    fun g0() = AppContext.prefs().run { putLong("ad_load_count", getLong("ad_load_count", 0L) + 1) }

    /** An inline adaptive banner size of [width] up to [maxHeight] dp. */
    @JvmStatic
    fun y(width: Int, maxHeight: Int): AdSize = AdSize(width, maxHeight, 3)

    /** Sets an AppLovin SDK extra parameter. */
    @JvmStatic
    fun d0(key: String, value: String, sdk: AppLovinSdk) = sdk.settings.setExtraParameter(key, value)
}
