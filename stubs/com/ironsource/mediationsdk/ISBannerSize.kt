// Stand-in for the ironSource SDK's ISBannerSize: a banner's size in dp.
package com.ironsource.mediationsdk

class ISBannerSize(val width: Int, val height: Int)
