package com.pack.deeply.words.pages.activity

/** The premium page for a user whose premium is already active. */
class PremiumActivity2 : PremiumActivity()
