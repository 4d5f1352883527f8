package com.pack.deeply.words.pages.activity

/** Signing in is binding an invite code to this device's account (InviteActivity), as the paywall's sign-in does. */
typealias LoginActivity = InviteActivity
