// Stand-in for the CAS mediation SDK (com.velvovik): a loaded ad as the SDK callbacks hand it on.
package com.velvovik.sdk

/** A loaded ad. */
interface AdContentInfo
