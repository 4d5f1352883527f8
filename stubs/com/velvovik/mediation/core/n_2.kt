// Stand-in for the CAS mediation SDK (renamed com.velvovik): an ad request an agent makes a view for.
package com.velvovik.mediation.core

open class n_2
