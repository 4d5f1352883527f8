package pay

import app.billing.BillingViewModel2

/** Static hook to the view model of the main screen that reports payment events. */
object PayHelper {
    var payEventReporter: BillingViewModel2? = null
}
