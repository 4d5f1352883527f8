package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Partial of MainActivity, whose own file waits in pending/ for the main-screen issue: only the
 * connect-result flag that HomeFragment shares with it. Drop this file when MainActivity comes in.
 */
open class MainActivity : AppCompatActivity() {
    /** Set once a connect attempt has logged con_success or con_failed. */
    var connectResultLogged = false
}
