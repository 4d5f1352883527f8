package web

/** Whether a URL is being handled; a new one waits until [busy] is cleared. */
class UrlHandlerState {
    var busy = false
}
