package ad.data

/** The remote ad config last loaded; null until a loader has stored one. */
object AdConfigHolder {
    /** The rewarded-ad switch of the remote config, and the whole rewarded section when it is complete. */
    class RewardedConfig(val enabled: Boolean, val detail: Rewarded? = null)

    /** The sections of the remote ad config that are read. */
    class AdConfig(val rewarded: RewardedConfig?)

    /** One loaded copy of the remote config. */
    class Loaded(val config: AdConfig?, val sku: Sku? = null)

    @Volatile
    var loaded: Loaded? = null

    fun current(): Loaded? = loaded
}
