// Stand-in for the CAS mediation SDK's resource ids (com.velvovik.sdk.android.R), here in the app's res/.
package com.velvovik.sdk.android

object R {
    object id {
        val cas_image_loader_call_tag = com.pack.deeply.words.R.id.cas_image_loader_call_tag
    }
}
