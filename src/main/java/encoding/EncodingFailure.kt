package encoding

import java.io.IOException

/** A value could not be encoded (firebase-encoders EncodingException). */
class EncodingFailure(message: String) : IOException(message)
