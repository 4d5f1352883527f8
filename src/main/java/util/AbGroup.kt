package util

/** Fast-location node split state: no split, first half in use, second half in use. */
enum class AbGroup { NORMAL, GROUP_A, GROUP_B }
