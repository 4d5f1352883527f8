package Ja

/** kotlinx.serialization's SerialDescriptor under a renamed name. */
typealias g_2 = kotlinx.serialization.descriptors.SerialDescriptor
