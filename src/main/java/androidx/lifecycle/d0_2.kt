package androidx.lifecycle

/** androidx.lifecycle LifecycleOwnerKt under its renamed name: f(owner) is owner.lifecycleScope. */
object d0_2 {
    @JvmStatic
    fun f(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
