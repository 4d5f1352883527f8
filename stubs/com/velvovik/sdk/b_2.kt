// Stand-in for the CAS mediation SDK (renamed com.velvovik): the ad format under its renamed name.
package com.velvovik.sdk

typealias b_2 = AdType
