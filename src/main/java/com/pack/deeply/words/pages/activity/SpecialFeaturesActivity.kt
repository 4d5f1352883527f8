package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity
import bindings.SpecialFeaturesBinding

/** The special-features page; its [binding]'s top bar takes the top inset (CallbackDispatcher's insets kind). */
class SpecialFeaturesActivity : AppCompatActivity() {
    var binding: SpecialFeaturesBinding? = null
}
