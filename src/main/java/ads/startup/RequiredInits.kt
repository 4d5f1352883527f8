package ads.startup

/** Batch one always loads the big native banner, as batch two does. */
suspend fun runRequiredInitFirst() = AdManager.nativeAdTwo().loadAd(11)

/** Batch one always loads the small native banner, as batch two does. */
suspend fun runRequiredInitSecond() = AdManager.nativeAdThree().loadAd(6)

/**
 * Loads the app-open ad for later opens, trying again up to [maxRetry] loads in all while it fails;
 * while the splash may still show its own ad, its load is left to the splash.
 */
suspend fun runEnabledAdsInit(maxRetry: Int): AdResult {
    if (AdManager.loaded) return AdResultError("splash")
    var result = AdManager.screen().loadAd(2)
    repeat(maxRetry - 1) { if (result is AdResultError) result = AdManager.screen().loadAd(2) }
    return result
}

/** Loads the main interstitial. */
suspend fun runInterstitialInit() = AdManager.interstitial().loadAd(3)
