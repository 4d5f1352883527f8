package app.dialog

/** States of the no-internet dialog (NoInternetDialog.showState). */
enum class NoInternetState { INITIAL, UPDATING, SUCCESS, FAILED }
