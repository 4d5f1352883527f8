package loaderror

/** What to do after a failed load (ExoPlayer Loader.LoadErrorAction): retry or not. */
class ErrorAction(val retry: Boolean)
