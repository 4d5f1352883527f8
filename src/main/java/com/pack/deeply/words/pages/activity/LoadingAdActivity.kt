package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity

/** The ad-loading screen; it moves on to MainActivity once its ad is done. */
class LoadingAdActivity : AppCompatActivity() {
    /** Its ad was shown. */
    var adShown = false

    /** The screen was asked to finish. */
    var finishRequested = false
}
