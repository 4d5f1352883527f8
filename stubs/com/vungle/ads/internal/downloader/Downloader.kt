// Stand-in for the Vungle (Liftoff) SDK's asset downloader pieces: a request, its listener and the error.
package com.vungle.ads.internal.downloader

class DownloadRequest(val url: String)

interface AssetDownloadListener {
    class DownloadError(val reason: Int)
}
