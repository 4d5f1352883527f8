package schema

/** The first-level key of a two-level value cache: the type its values belong to. */
interface TypeDescriptor
