package app.billing2

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** The backend's HTTP clients, one per purpose (also called ApiClientFactory.createClient). */
object ClientProvider {
    private val clients = HashMap<String, OkHttpClient>()

    /** The client for [name]; [retry] lets it retry a failed connection. */
    @Synchronized
    fun get(name: String, retry: Boolean): OkHttpClient = clients.getOrPut(name) {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(retry)
            .build()
    }
}
