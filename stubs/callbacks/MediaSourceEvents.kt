// Stand-in for media3's media-source event pieces (media3 is not served here): the listener
// an event goes to (MediaSourceEventListener), the media period id and the media load data.
package callbacks

fun interface ActivityResultCallback {
    fun onEvent(windowIndex: Int, periodId: EventInfo, loadData: IpTextWatcher)
}

class EventInfo(val periodUid: Any)

class IpTextWatcher(val dataType: Int)
