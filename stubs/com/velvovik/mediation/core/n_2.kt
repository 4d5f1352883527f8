// Stand-in for the CAS mediation SDK (renamed com.velvovik): a banner's size and content as the agents see it.
package com.velvovik.mediation.core

interface n_2
