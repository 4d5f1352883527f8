package com.bumptech.glide.load.data

import android.net.Uri

/** Makes the data fetcher for a local Uri (the role of Glide's UriLoader.LocalUriFetcherFactory). */
interface LocalUriFetcherFactory {
    fun createDataFetcher(uri: Uri?): DataFetcher<*>
}
