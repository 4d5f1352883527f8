package work

import android.net.NetworkRequest

/** Requirements a work spec needs before it runs. */
class Constraints(val requirements: Requirements = Requirements()) {
    class Requirements(val networkRequest: NetworkRequest? = null)
}
