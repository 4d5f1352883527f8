package app.work.data

/**
 * Multi-purpose holder: [kind] selects the behaviour, [payload] holds its state. Only the ad
 * kinds are here; the other kinds wait in pending/app/work/data/TypedHolder.kt.
 */
class TypedHolder(var payload: Any?, val kind: Int) {

    /** Kind 23 holds the interstitial screen ad. */
    constructor(kind: Int) : this(null, kind) {
        payload = when (kind) {
            23 -> com.velvovik.internal.content.screen.a_2("YOUR_CAS_ID")
            else -> null
        }
    }
}
