package y6

/** A plain monitor object (a merged lambda class used only for its lock); FileLockHolder uses kind 8. */
class DecorViewWrapper(val kind: Int)
