package ad.data

/** The remote ad config last loaded; null until a loader has stored one. */
object AdConfigHolder {
    /** The rewarded-ad switch of the remote config. */
    class RewardedConfig(val enabled: Boolean)

    /** The sections of the remote ad config that are read. */
    class AdConfig(val rewarded: RewardedConfig?)

    /** The free-trial switch of the remote sku section. */
    class SkuConfig(val free_trial_enabled: Boolean)

    /** One loaded copy of the remote config. */
    class Loaded(val config: AdConfig?, val sku: SkuConfig? = null)

    @Volatile
    var loaded: Loaded? = null

    fun current(): Loaded? = loaded
}
