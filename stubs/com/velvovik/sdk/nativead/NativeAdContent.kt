// Stand-in for the CAS mediation SDK (com.velvovik): a loaded native ad (NativeAdContent).
package com.velvovik.sdk.nativead

/** A loaded native ad. */
abstract class NativeAdContent
