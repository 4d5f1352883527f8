package codec.async

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import androidx.tracing.Trace

/**
 * Runs [codec] in asynchronous mode (media3 AsynchronousMediaCodecAdapter): its callbacks arrive on
 * [callbackThread], input is queued from [queueingThread].
 */
class AsyncCodecAdapter(val codec: MediaCodec, private val callbackThread: HandlerThread, private val queueingThread: HandlerThread) : MediaCodec.Callback() {
    private var initialized = false

    /** Input buffers the codec has handed over, oldest first. */
    val freeInputs = ArrayDeque<Int>()

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) = synchronized(freeInputs) { freeInputs.addLast(index) }
    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {}
    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {}
    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {}

    /** Stops the threads if they were started, then releases the codec. */
    fun release() {
        try {
            if (initialized) {
                queueingThread.quit()
                callbackThread.quit()
            }
        } finally {
            codec.release()
        }
    }

    companion object {
        /** Starts the callback thread and sets the codec's callback there, configures the codec, starts the queueing thread and the codec. */
        @JvmStatic
        fun initialize(adapter: AsyncCodecAdapter, format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?) {
            adapter.callbackThread.start()
            adapter.codec.setCallback(adapter, Handler(adapter.callbackThread.looper))
            Trace.beginSection("configureCodec")
            adapter.codec.configure(format, surface, crypto, 0)
            Trace.endSection()
            adapter.queueingThread.start()
            Trace.beginSection("startCodec")
            adapter.codec.start()
            Trace.endSection()
            adapter.initialized = true
        }
    }
}

/** Makes a codec adapter's thread for track type [trackType] (media3's thread suppliers): kind 2 the callback thread, kind 3 the queueing thread. */
class HandlerThreadSupplier(private val trackType: Int, private val kind: Int) {
    fun get(): HandlerThread =
        HandlerThread(if (kind == 2) "MediaCodecAsyncAdapter:$trackType" else "MediaCodecQueueingThread:$trackType")
}
