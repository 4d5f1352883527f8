// Stand-in for the CAS mediation SDK (renamed com.velvovik): a loaded native ad (NativeAdContent).
package com.velvovik.sdk.nativead

/** A loaded native ad. */
abstract class b_2
