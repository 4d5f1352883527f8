package com.google.gson

/** Gson's JsonIOException under a renamed name. */
typealias p_2 = JsonIOException
