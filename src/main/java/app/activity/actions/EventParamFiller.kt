package app.activity.actions

/** Event parameter filler kinds, on app.analytics.EventParams. */
typealias EventParamFiller = app.analytics.EventParams
