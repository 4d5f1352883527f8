package stage

/** The home connect-stage animation state (one enum under two names). */
typealias ConnectStage = app.connection.ui.AdStage
