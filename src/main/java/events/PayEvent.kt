package events

import app.billing.NavigationTarget

/** Posted on the EventBus once a purchase or restore is confirmed. */
class PayEvent(val target: NavigationTarget)
