/*
 * Clears the animated view's animation; yields null without binding or view.
 */
package app.billing3

class ClearAnimationJob(private val owner: AdvancedFragment) {

    fun run(): Unit? {
        return owner.binding?.animatedView?.clearAnimation()
    }
}
