// Stand-in for the CAS mediation SDK (renamed com.velvovik): the impression listener's call under the SDK's own name.
package com.velvovik.internal.content.screen

fun com.velvovik.sdk.c_2.onAdImpression(ad: com.velvovik.sdk.a_2) = f(ad)
