package common

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Resumes the waiting coroutine with the call's response, or with its failure. */
class ResponseCallback(private val cont: CancellableContinuation<Response>) : Callback {
    override fun onResponse(call: Call, response: Response) {
        if (cont.isActive) cont.resume(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        if (cont.isActive) cont.resumeWithException(e)
    }
}
