// Stand-in for an AppLovin SDK internal: an ad view controller whose click DispatchTask kind 7 hands on.
package com.applovin.impl.adview

class AdViewController
