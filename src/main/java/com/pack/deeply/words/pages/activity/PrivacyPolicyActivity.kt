/*
 * Shows one fixed web address in a WebView built in code, which is the whole content, with no
 * layout.
 */
package com.pack.deeply.words.pages.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/** Shows the privacy policy page. */
class PrivacyPolicyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl("https://privacy.example/") })
    }
}
