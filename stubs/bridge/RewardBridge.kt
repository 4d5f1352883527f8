// Stand-in for the CAS mediation SDK: hands reward events on to the app's listener (RewardBridge).
package bridge

import com.velvovik.internal.content.AdContent
import org.json.JSONObject

object RewardBridge {
    fun interface Listener {
        fun onEvent(content: AdContent, event: String, payload: JSONObject)
    }

    fun toPayload(params: Map<String, Any?>): JSONObject = JSONObject(params)

    fun dispatch(content: AdContent, listener: Any?, event: String, payload: JSONObject) {
        (listener as? Listener)?.onEvent(content, event, payload)
    }
}
