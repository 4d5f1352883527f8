// Stand-in for the CAS mediation SDK (com.velvovik): an ad request an agent makes a view for.
package com.velvovik.mediation.core

open class AdViewRequest
