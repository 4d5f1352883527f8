package app.webview.compat

/** The result of a settings fetch; a null one means nothing was fetched. */
class FetchResult
