package com.pack.deeply.words.pages.bean

import com.pack.deeply.words.R

/** The flag drawable for a country code. Every code gets the default flag for now. */
fun String.getIcon(): Int = R.drawable.ic_flag_default
