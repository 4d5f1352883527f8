package T7

/** The app's font faces, as system family names. */
object FontRes {
    const val roboto_medium = "sans-serif-medium"
    const val roboto_light = "sans-serif-light"
}
