// Stand-in for the CAS mediation SDK: a source's load: its SDK id (e) and load (d, with id b).
package com.velvovik.internal.mediation

class b_2(val e: String, val d: Load) {
    class Load(val b: Int)
}
