package app.connection.ui

/** Stages of the home tab's connect animation. */
enum class AdStage {
    IDLE, SHOWING_AD, WALL_AFTER_AD, SERVER_CONNECTED, SUCCESS_SHOWN, DISCONNECTING;

    companion object {
        /** Connect requested: checking the network. */
        val STAGE_1 = SHOWING_AD

        /** The ad wait is over: finding the route. */
        val STAGE_2 = WALL_AFTER_AD
    }
}
