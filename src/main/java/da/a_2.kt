package da

/** kotlin.coroutines.intrinsics.CoroutineSingletons under a renamed name. */
enum class a_2 { COROUTINE_SUSPENDED }
