package com.bumptech.glide.load.data

import android.net.Uri

/** Glide's UriLoader.LocalUriFetcherFactory under a renamed name. */
interface g_2 {
    fun createDataFetcher(uri: Uri?): e_2
}
