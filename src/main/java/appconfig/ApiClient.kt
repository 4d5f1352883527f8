package appconfig

import app.AppContext

/** App facts the analytics bundles carry. */
object ApiClient {
    /** The AB group (the store's curr_combo_type, as AppSettings.currComboType reads it). */
    @JvmStatic
    fun getAbGroup(): String = AppContext.prefs().getString("curr_combo_type", "A")

    @JvmStatic
    fun getVersionName(): String =
        AppContext.app().packageManager.getPackageInfo(AppContext.app().packageName, 0).versionName ?: ""
}
