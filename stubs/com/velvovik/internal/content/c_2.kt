// Stand-in for the CAS mediation SDK (renamed com.velvovik): the loaded ad's content under its renamed name.
package com.velvovik.internal.content

typealias c_2 = AdContent
