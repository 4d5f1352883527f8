package backend

/** One log upload: the URL, the batch to send and the API key if any (datatransport CCT HttpRequest). */
class SendRequest(@JvmField val url: Any, @JvmField val body: Any, @JvmField val apiKey: Any?)
