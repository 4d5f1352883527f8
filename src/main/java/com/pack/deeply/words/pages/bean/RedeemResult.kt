package com.pack.deeply.words.pages.bean

/** Outcome of redeeming an invite code. */
sealed class RedeemResult {
    /** The code was accepted; [userInfo] is the user info the backend sent back. */
    data class Success(val userInfo: String) : RedeemResult()

    data class Error(val message: String) : RedeemResult()
}
