// Stand-in for the CAS SDK's URL-handling result listener.
package com.velvovik.adapters.exchange.rendering.utils.url;

public interface UrlHandlerResultListener {
    /** The URL could not be handled. */
    void a(String url);

    /** The URL was handled. */
    default void b() {}

    /** The URL's handling is over. */
    default void g() {}
}
