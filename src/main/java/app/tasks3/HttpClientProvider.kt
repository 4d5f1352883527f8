package app.tasks3

import app.billing2.ClientProvider
import okhttp3.OkHttpClient

/** The HTTP client the tracking-log upload posts with. */
object HttpClientProvider {
    val client: OkHttpClient get() = ClientProvider.get("log", true)
}
