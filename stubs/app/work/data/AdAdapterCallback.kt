// Stand-in for the CAS mediation SDK: told which network adapter serves a content ad unit.
package app.work.data

import com.velvovik.internal.content.ContentAdHandler

fun interface AdAdapterCallback {
    fun onAdapterResolved(handler: ContentAdHandler, adapter: String?)
}
