package app.dialog

/** States of the no-internet dialog (NoInternetDialog.showState). */
enum class DnsClickListener { INITIAL, UPDATING, SUCCESS, FAILED }
