package wa

/** kotlinx.coroutines' Dispatchers under its renamed name. */
object U {
    /** Dispatchers.Default. */
    @JvmField
    val a = Da.e_2()
}
