package androidx.room

/** Room's merged action lambdas; [kind] names the action. A CloseCounter holds one as its close action. */
class H_2(val kind: Int)
