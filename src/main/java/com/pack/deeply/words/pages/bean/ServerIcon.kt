package com.pack.deeply.words.pages.bean

import com.pack.deeply.words.R

/** The flag drawable for a country code. Every code gets the default flag for now. */
fun String.getIcon(): Int = R.drawable.ic_flag_default

/** The icon of a video service group; every service gets the default icon for now. */
fun getVideoIcon(name: String): Int = R.drawable.ic_flag_default

/** The icon of a game group; every game gets the default icon for now. */
fun getGameIcon(name: String): Int = R.drawable.ic_flag_default
