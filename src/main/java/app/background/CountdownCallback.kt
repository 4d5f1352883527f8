package app.background

/** The receiver of a CountdownTimer's display text (the home tab). */
interface CountdownCallback
