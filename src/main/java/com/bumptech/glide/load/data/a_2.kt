package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri

/** Renamed Glide local-Uri fetcher: kind 0 opens an AssetFileDescriptor, any other streams the content. */
@Suppress("UNCHECKED_CAST")
class a_2(resolver: ContentResolver, uri: Uri?, val kind: Int) :
    DataFetcher<Any> by ((if (kind == 0) AssetFileDescriptorLocalUriFetcher(resolver, uri) else StreamLocalUriFetcher(resolver, uri)) as DataFetcher<Any>)
