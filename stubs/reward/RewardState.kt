// Stand-in for the CAS mediation SDK: the app's reward request for one show (RewardState).
package reward

/** The listener told of the reward, the reward's params, and whether it was given. */
class RewardState(val listener: Any?, val params: Map<String, Any?> = emptyMap()) {
    var rewarded = false
}
