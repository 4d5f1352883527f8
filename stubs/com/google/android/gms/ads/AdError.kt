// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad error.
package com.google.android.gms.ads

class AdError(val code: Int, val message: String, val domain: String)
