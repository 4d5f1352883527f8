package com.bumptech.glide.load.data

/** Glide's DataFetcher under a renamed name. */
typealias e_2 = DataFetcher<*>
