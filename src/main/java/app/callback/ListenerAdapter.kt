/*
 * Routes several callback interfaces through one class, with the integer kind choosing the
 * behaviour. Only two paths do any work. notifyListener forwards a transition to one listener
 * method picked by kind. onComplete stores the result of getString("PH_Pay") in
 * PaymentTagHolder.tag.
 */
package app.callback

import com.bumptech.glide.d_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import functions.TransitionHandler
import app.tasks3.PaymentTagHolder
import transition.TransitionCallback
import transition.TransitionListener
import transition.TransitionState

/**
 * Shared callback implementation; [kind] selects which behaviour an instance has.
 */
class ListenerAdapter(val kind: Int) : TransitionHandler<ListenerEvent>, TransitionCallback,
    OnSuccessListener<Void>, OnFailureListener, OnCompleteListener<Any?> {

    constructor(function: Function1<*, *>, kind: Int) : this(kind)

    override fun invoke(event: ListenerEvent) {

    }

    override fun notifyListener(listener: TransitionListener, transition: TransitionState, isReverse: Boolean) {
        // Kinds 20 to 23 map to start, end, cancel and pause in that order. Every other value goes
        // to onTransitionResume, so kind 0 or 24 resumes. isReverse plays no part in the choice.
        when (kind) {
            20 -> listener.onTransitionStart(transition)
            21 -> listener.onTransitionEnd(transition)
            22 -> listener.onTransitionCancel(transition)
            23 -> listener.onTransitionPause(transition)
            else -> listener.onTransitionResume(transition)
        }
    }

    override fun onSuccess(result: Void?) {

    }

    override fun onFailure(e: Exception) {

    }

    override fun onComplete(task: Task<Any?>) {
        // Caches the current "PH_Pay" value
        PaymentTagHolder.tag = d_2.s().getString("PH_Pay")
    }
}
