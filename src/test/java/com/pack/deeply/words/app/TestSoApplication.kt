package com.pack.deeply.words.app

/** The app under test (robolectric.properties): the public-IP lookup hosts are this machine's unless a test names others. */
class TestSoApplication : SoApplication() {
    override fun onCreate() {
        super.onCreate()
        app.AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
    }
}
