package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity

/** The main premium purchase page (its plans and purchase come with the premium issue). */
open class PremiumActivity : AppCompatActivity()
