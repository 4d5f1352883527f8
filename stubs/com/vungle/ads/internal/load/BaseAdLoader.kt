// Stand-in for the Vungle (Liftoff) SDK's ad loader: the assets it got and the errors it met.
package com.vungle.ads.internal.load

import com.vungle.ads.internal.downloader.AssetDownloadListener
import java.io.File

open class BaseAdLoader {
    val downloaded = ArrayList<File>()
    val errors = ArrayList<AssetDownloadListener.DownloadError>()
}
