package loader

import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.UriLoader

/** A Glide model loader. */
typealias Loader = ModelLoader<*, *>

/** Builds a [Loader] from the loaders already registered. */
interface LoaderFactory {
    fun create(registry: LoaderRegistry): Loader
}

/** The registered loaders, by model and data class. */
interface LoaderRegistry {
    fun <M : Any, D : Any> loaderFor(model: Class<M>, data: Class<D>): ModelLoader<M, D>
}

/** Loads resource ids through a Uri loader (Glide's ResourceLoader). */
typealias ResourceIdLoader<D> = ResourceLoader<D>

/** Gives the data fetcher for a Uri. */
interface UriFetcherFactory {
    fun fetcherFor(uri: Uri): DataFetcher<*>
}

/** Loads Uris with the fetchers [factory] gives (Glide's UriLoader). */
@Suppress("UNCHECKED_CAST")
class UriFetchLoader(factory: UriFetcherFactory) :
    ModelLoader<Uri, Any> by UriLoader<Any>(UriLoader.LocalUriFetcherFactory { factory.fetcherFor(it) as DataFetcher<Any> })
