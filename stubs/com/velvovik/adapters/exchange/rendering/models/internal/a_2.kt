// Stand-in for the CAS exchange renderer (renamed com.velvovik): an ad's creative model, [b] its markup.
package com.velvovik.adapters.exchange.rendering.models.internal

class a_2(@JvmField val b: String)
