// Stand-in for the CAS mediation SDK (renamed com.velvovik): a loaded ad as the SDK callbacks hand it on.
package com.velvovik.sdk

/** A loaded ad. */
interface a_2
