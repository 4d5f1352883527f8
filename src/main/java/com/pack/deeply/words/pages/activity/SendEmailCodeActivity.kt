package com.pack.deeply.words.pages.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The e-mail sign-in code page: [email] and the entered [code]. */
class SendEmailCodeActivity : AppCompatActivity() {
    var email: String = ""
    var code: String = ""

    /** Hands [email] and [code] back to the page that opened this one (result 1007, as the sign-in pages answer) and closes. */
    fun submit(type: Int, email: String, code: String) {
        setResult(1007, Intent().putExtra("type", type).putExtra("email", email).putExtra("code", code))
        finish()
    }
}
