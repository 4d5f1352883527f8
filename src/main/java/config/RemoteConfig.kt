package config

/** The app's parsed remote feature config; null until a loader has stored one. */
object RemoteConfig {
    class Switch(val enabled: Boolean)

    class Features(val rewardLocations: Switch?)

    class Ads(val reward: Switch?, val banner: Switch?)

    class Config(val features: Features?, val ads: Ads? = null, val hub: Switch? = null)

    @Volatile
    var loaded: Config? = null

    fun current(): Config? = loaded
}
