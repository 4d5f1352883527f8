package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity

/** Partial of ConnectStartedActivity (its file waits in pending/): the screen opened after a connect. */
open class ConnectStartedActivity : AppCompatActivity()
