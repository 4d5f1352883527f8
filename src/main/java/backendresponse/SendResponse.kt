package backendresponse

import java.net.URL

/** The result of one log upload: HTTP status, the redirect target, the wait before the next upload (datatransport CCT HttpResponse). */
class SendResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val waitMillis: Long)
