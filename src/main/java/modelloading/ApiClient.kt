package modelloading

import android.content.res.AssetFileDescriptor
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.UriLoader

/** Builds a model loader from the registered ones (Glide ModelLoaderFactory). */
interface ApiClient {
    fun createModelLoader(registry: LoaderRegistry): ResourceLoader
}

/** Glide's registry of model loaders. */
typealias LoaderRegistry = com.bumptech.glide.load.model.MultiModelLoaderFactory

/** A Glide model loader. */
typealias ResourceLoader = ModelLoader<*, *>

/** Glide's ResourceLoader over a Uri-to-AssetFileDescriptor loader. */
typealias AssetResourceLoader = com.bumptech.glide.load.model.ResourceLoader<AssetFileDescriptor>

/** Gson's ObjectConstructor. */
typealias SettingsListener = com.google.gson.internal.ObjectConstructor<Any>

/** Loads Uris with the fetchers [factory] makes (Glide's UriLoader). */
@Suppress("UNCHECKED_CAST")
class UriFetcherLoader(factory: com.bumptech.glide.load.data.LocalUriFetcherFactory) :
    ModelLoader<Uri, Any> by UriLoader<Any>(UriLoader.LocalUriFetcherFactory { factory.createDataFetcher(it) as DataFetcher<Any> })
