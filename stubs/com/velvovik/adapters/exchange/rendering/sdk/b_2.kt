// Stand-in for the CAS SDK's pre-API-25 input content: the content Uri, its description and link.
package com.velvovik.adapters.exchange.rendering.sdk

class b_2(val contentUri: Any?, val description: Any?, val linkUri: Any?, val kind: Int)
