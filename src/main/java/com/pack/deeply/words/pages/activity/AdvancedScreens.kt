package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity

// The settings screens the advanced tab opens whose own files are not in the build yet: each is
// a plain screen until its content comes in.

/** Auto-protect (Wi-Fi) settings screen. */
class AutoProtectActivity : AppCompatActivity()

/** Proxy port screen. */
class PortActivity : AppCompatActivity()

/** Protocol choice screen. */
class ProtocolOptionActivity : AppCompatActivity()
