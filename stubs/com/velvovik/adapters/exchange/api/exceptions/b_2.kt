// Stand-in for the CAS SDK's (renamed com.velvovik) ad exception.
package com.velvovik.adapters.exchange.api.exceptions

class b_2(message: String) : Exception(message)
