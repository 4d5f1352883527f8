package transition

/** androidx.transition's listener of a transition. */
typealias TransitionListener = androidx.transition.Transition.TransitionListener

/** androidx.transition's Transition. */
typealias TransitionState = androidx.transition.Transition

/** Tells a listener of one transition event (androidx.transition Transition.TransitionNotification). */
interface TransitionCallback {
    fun notifyListener(listener: TransitionListener, transition: TransitionState, isReverse: Boolean)
}
