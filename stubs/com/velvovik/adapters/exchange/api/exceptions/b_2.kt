// Stand-in for the CAS SDK's ad exception.
package com.velvovik.adapters.exchange.api.exceptions

class b_2(message: String) : Exception(message)
