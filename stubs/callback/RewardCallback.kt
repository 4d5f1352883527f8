// Stand-in for the CAS mediation SDK: the reward callback a rewarded show holds (RewardCallback).
package callback

class RewardCallback(val target: Any)
