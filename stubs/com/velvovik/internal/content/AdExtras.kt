// Stand-in for the CAS mediation SDK: what a fill tells of where it came from (AdExtras).
package com.velvovik.internal.content

/** The fill's data, request label, mediation and network adapter. */
class AdExtras(val data: Any?, val label: String?, val mediation: String, val adapter: String?)
