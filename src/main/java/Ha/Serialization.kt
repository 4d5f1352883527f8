package Ha

import kotlinx.serialization.SerializationException

/**
 * The mark of a class whose serializer the compiler plugin already generated (kept as a source file
 * such as SkuSerializer); unlike kotlinx.serialization.Serializable it makes the plugin generate nothing.
 */
annotation class ExplicitSerializer

/** The error for an element index the descriptor does not know (the library's UnknownFieldException). */
fun unknownFieldException(index: Int) = SerializationException("An unknown field for index $index")
