// Stand-in for the CAS mediation SDK: its JSON writer (JsonBuilder).
package com.velvovik.internal

import org.json.JSONObject

/** Writes name/value pairs into one JSON object. */
class JsonBuilder {
    private val json = JSONObject()
    private var name = ""

    fun name(name: String) = apply { this.name = name }
    fun stringValue(value: String) = apply { json.put(name, value) }
    fun intValue(value: Int) = apply { json.put(name, value) }

    override fun toString(): String = json.toString()
}
