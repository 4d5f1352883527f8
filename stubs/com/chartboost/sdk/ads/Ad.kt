// Stand-in for the Chartboost SDK's ad interface (com.chartboost.sdk.ads.Ad).
package com.chartboost.sdk.ads

interface Ad
