package app.work.data

/**
 * A container for system identifiers.
 */
data class SystemIdInfo(
    val workSpecId: String,
    val generation: Int,
    val systemId: Int
)
