// Stand-in for the CAS exchange renderer: an ad's creative model and its markup.
package com.velvovik.adapters.exchange.rendering.models.internal

class CreativeModel(@JvmField val markup: String)
