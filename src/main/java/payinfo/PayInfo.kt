package payinfo

/** Holds the value typed into a watched field. */
class IpTextWatcher(@JvmField val value: Any?)

/** The screen that owns the watched field. */
interface PayInfoHost

/** A row holding a result [code]. */
class PayInfoRowHolder(@JvmField val code: Int)
