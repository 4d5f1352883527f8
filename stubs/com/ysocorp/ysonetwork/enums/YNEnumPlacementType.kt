// Stand-in for the YSO Network SDK's placement types.
package com.ysocorp.ysonetwork.enums

enum class YNEnumPlacementType { INTERSTITIAL, REWARDED, BANNER }
