package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri
import java.io.InputStream

/** Renamed Glide local-Uri fetcher; kind 1 (the one built) streams the Uri's content (StreamLocalUriFetcher). */
class a_2(resolver: ContentResolver, uri: Uri, val kind: Int) :
    DataFetcher<InputStream> by StreamLocalUriFetcher(resolver, uri)
