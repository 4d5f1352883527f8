package util

/** Review mode: hides the feedback prompts. */
object RelaxMode {
    var enabled = false
}
