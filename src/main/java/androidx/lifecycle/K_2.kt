package androidx.lifecycle

/** MutableLiveData under its renamed name: k posts a value for the observers on the main thread. */
open class K_2 : MutableLiveData<Any?> {
    constructor() : super()
    constructor(value: Any?) : super(value)

    fun k(value: Any?) = postValue(value)
}
