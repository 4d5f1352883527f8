// Stand-in for the CAS mediation SDK's banner sizes (AdSize): the standard 320x50 and the 728x90 leaderboard.
package bannersize

enum class BannerSize(val width: Int, val height: Int) { STANDARD(320, 50), LEADERBOARD(728, 90) }
