package logmodel

import java.io.Reader
import org.json.JSONObject

/** The batch of log requests one upload carries (datatransport CCT BatchedLogRequest). */
class LogBatch(@JvmField val requests: List<Map<String, Any?>>)

/** The server's answer to an upload (datatransport CCT LogResponse): how long to wait before the next. */
class LogResponse(@JvmField val waitMillis: Long) {
    companion object {
        /** Reads `{"nextRequestWaitMillis": n}`; without the field the wait is 0. */
        @JvmStatic
        fun parse(reader: Reader): LogResponse =
            LogResponse(JSONObject(reader.readText()).optString("nextRequestWaitMillis", "0").toLong())
    }
}
