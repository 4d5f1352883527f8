package util

/** A screen that sets up its state observers once its views exist. */
interface StateChangeListener {
    fun onStateChanged()
}
