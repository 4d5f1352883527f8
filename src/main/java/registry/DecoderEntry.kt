package registry

/** A decoder registered from [dataClass] to [resourceClass] (Glide ResourceDecoderRegistry entry). */
class DecoderEntry(val dataClass: Class<*>, val resourceClass: Class<*>)
