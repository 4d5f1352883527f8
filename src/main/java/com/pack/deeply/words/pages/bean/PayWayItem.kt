package com.pack.deeply.words.pages.bean

/** A payment method: type 0 T-Bank, 1 SberPay, 2 money, 3 crypto. */
data class PayWayItem(val type: Int, val name: String)
