/*
 * Adapts one object to many callback interfaces: each override casts the wrapped target to the one
 * type that method needs and forwards the call or its data to it. Only invoke reads kind, which
 * picks one of several player-listener or playback-stats updates. The same instance can thus serve
 * as a pager callback, remote work dispatcher, task listener, event listener factory, codec
 * matcher and more. A failed cast throws ClassCastException, so target must match whichever
 * interface the caller uses.
 */
package app.ads.bridge

import NanoAd
import ads.interstitial.AdPool
import ads.startup.AdLogger
import analytics.EventTime
import analytics.PlaybackStatsCollector
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.media3.common.Metadata
import androidx.work.multiprocess.RemoteListenableDelegatingWorker
import androidx.work.multiprocess.parcelable.ParcelableInterruptRequest
import backend.SendRequest
import backendresponse.SendResponse
import captions.CueBatch
import codecs.ClientProvider
import codecs.CodecCandidate
import codecs.CodecLookup
import com.chartboost.sdk.impl.bl
import com.chartboost.sdk.impl.v2_2
import com.chartboost.sdk.view.FullscreenAdActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import completion.CompletionForwarder
import coroutines.DeferredResult
import coroutines.Job
import discounts.DiscountFailureHandler
import discounts.DiscountRedemptionHandler
import encoding.EncodingFailure
import futures.FutureCompleter
import futures.FutureResolver
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import jsonencoding.EncoderConfig
import jsonencoding.JsonStreamWriter
import kotlin.text.Charsets
import listeners.ListenerEvent
import logging.Logging
import logmodel.LogBatch
import logmodel.LogResponse
import okhttp3.Call
import okhttp3.EventListener
import parcels.Marshalling
import payinfo.IpTextWatcher
import payinfo.PayInfoHost
import playback.FrameCounters
import playback.PlaybackInfoHolder
import player.MediaDetails
import player.PlayerEventListener
import player.PlayerSnapshot
import player.TrackSelectionSettings
import remoteconfig.ConfigState
import settings.SettingsFragment
import transformers.PayloadTransformer
import transport.TransportBackend
import viewcompat.InsetsSnapshot
import viewcompat.ProductViewModel
import workremote.ListenableWorkerRemote
import workremote.ListenableWorkerRemoteProxy
import workremote.RemoteDispatcher
import workremote.WorkCallback

/**
 * Shared callback whose behaviour depends on [kind] and the wrapped [target].
 */
class MultiCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    DivPagerView.OnItemsUpdatedCallback, RemoteDispatcher, OnSuccessListener<Any?>, bl.b_2, ProductViewModel,
    com.mbridge.msdk.config.component.info.provider.listener.DeviceInfoListener, ListenerEvent, SuccessContinuation<Any?, Any?>,
    FutureResolver, EventListener.Factory, PayloadTransformer, ClientProvider, com.velvovik.sdk.OnAdImpressionListener {

    /**
     * Keeps only the watcher as target and fixes kind at 20, so invoke takes its else branch and
     * copies the watcher's value into the collector's loadValue; the event time, host, error and
     * flag are dropped.
     */
    constructor(eventTime: EventTime, host: PayInfoHost, watcher: IpTextWatcher, error: IOException, flag: Boolean) :
        this(watcher, 20)

    /**
     * The event time is dropped; target and kind pass through unchanged.
     */
    constructor(eventTime: EventTime, target: Any?, kind: Int) : this(target, kind)

    override fun a() {
        FullscreenAdActivity.a(target as com.chartboost.sdk.impl.l_2?)
    }

    override fun apply(result: Any?): Any {
        val response = result as DiscountRedemptionHandler
        // The handler is encoded with the shared encoder and the text is returned as UTF-8 bytes.
        val encoded = DiscountFailureHandler.encoder.encode(response)
        return encoded.toByteArray(Charsets.UTF_8)
    }

    override fun attachCompleter(completer: FutureCompleter): Any {
        val deferred: Job = target as DeferredResult
        // The result reaches the completer through the forwarder once the deferred job finishes;
        // the string returned here is not that result.
        deferred.invokeOnCompletion(CompletionForwarder(0, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    /**
     * Posts the gzipped JSON body of [request]; connection failures yield 500, encoding and
     * other I/O failures while writing yield 400.
     */
    @Throws(IOException::class)
    fun send(request: SendRequest): SendResponse {
        val backend = target as TransportBackend
        // Checked once at info level and reused for the request log.
        val loggable = Log.isLoggable(Logging.tag("CctTransportBackend"), 4)
        val url = request.url as URL
        if (loggable) {
            String.format("Making request to: %s", url)
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed here; 301, 302 and 307 are handed back below with their
        // Location, so the caller decides where to retry.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // The body is sent gzipped, and Accept-Encoding lets the server compress the reply, which
        // the read path below undoes.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            // The key header is sent only when the request carries a key.
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Nested use closes the gzip stream before the connection's output stream, so the gzip
            // trailer is written before the response is read.
            connection.outputStream.use { output ->
                GZIPOutputStream(output).use { stream ->
                    val encoder = backend.requestEncoder
                    val body = request.body as LogBatch
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val config = encoder.config as EncoderConfig
                    val jsonWriter = JsonStreamWriter(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNulls
                    )
                    jsonWriter.add(body)
                    jsonWriter.finish()
                    // The BufferedWriter itself is never closed, so without this flush its
                    // buffered JSON would never reach the gzip stream.
                    jsonWriter.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            Log.isLoggable(Logging.tag("CctTransportBackend"), 6)
            return SendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Log.isLoggable(Logging.tag("CctTransportBackend"), 6)
            return SendResponse(500, null, 0L)
        } catch (e: EncodingFailure) {
            Log.isLoggable(Logging.tag("CctTransportBackend"), 6)
            return SendResponse(400, null, 0L)
        } catch (e: IOException) {
            // ConnectException and UnknownHostException are IOException subclasses, so their
            // handlers must stay above this one or those failures would be reported as 400.
            Log.isLoggable(Logging.tag("CctTransportBackend"), 6)
            return SendResponse(400, null, 0L)
        }
        // Reading the status sends the request and blocks until the server answers.
        val responseCode = connection.responseCode
        if (Log.isLoggable(Logging.tag("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", responseCode)
        }
        Logging.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = connection.getHeaderField("Location")
            // For example, a 307 with a Location header becomes SendResponse(307, that URL, 0).
            return SendResponse(responseCode, URL(location), 0L)
        }
        if (responseCode != 200) {
            // Any other status is returned with no body read and a wait of 0.
            return SendResponse(responseCode, null, 0L)
        }
        connection.inputStream.use { input ->
            val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(input)
            } else {
                input
            }
            stream.use {
                // Only a 200 reaches this point, so the result is SendResponse(200, null,
                // waitMillis parsed from the body).
                val waitMillis = LogResponse.parse(BufferedReader(InputStreamReader(it))).waitMillis
                return SendResponse(responseCode, null, waitMillis)
            }
        }
    }

    fun refreshIndicator() {
        PagerIndicatorView.a(target as PagerIndicatorView?)
    }

    @Throws(RemoteException::class)
    override fun execute(binder: IInterface, callback: WorkCallback) {
        val workerImpl = binder as ListenableWorkerRemote
        val remote = target as RemoteListenableDelegatingWorker
        val workerId = remote.c.a.toString()
        val stopReason = remote.stopReason
        // The interrupt request holds the worker id as a string and the stop reason, marshalled to
        // bytes.
        val request = Marshalling.marshall(ParcelableInterruptRequest(workerId, stopReason))
        val proxy = workerImpl as ListenableWorkerRemoteProxy
        val parcel = Parcel.obtain()
        try {
            parcel.writeInterfaceToken(ListenableWorkerRemote.DESCRIPTOR)
            parcel.writeByteArray(request)
            parcel.writeStrongInterface(callback)
            // Transaction code 2 carries the interface token, the request bytes and the callback
            // binder; flag 1 is FLAG_ONEWAY, so the call does not wait and no reply parcel is
            // needed.
            proxy.remote.transact(2, parcel, null, 1)
        } finally {
            // The parcel is recycled even when transact throws.
            parcel.recycle()
        }
    }

    fun updateProgress(loadProgress: Long, position: Long) {
        // Nothing happens when the fragment has no session.
        val session = (target as SettingsFragment).session ?: return
        // For example, loadProgress 2000 and position 500 give 25f; a length of -1 or 0 yields
        // -1f, which also avoids dividing by zero.
        val progress = if (loadProgress == -1L || loadProgress == 0L) -1f else (100f * position / loadProgress)
        session.progress.position = position
        session.progress.percent = progress
        // The handler is messaged only when the length changes, not on every position update.
        if (loadProgress != session.length) {
            session.length = loadProgress
            // Message arguments are ints, so the 64-bit length is split into its high and low 32
            // bits; 0x1_0000_0002 becomes arg1 1 and arg2 2.
            session.handler?.obtainMessage(10, (loadProgress shr 32).toInt(), loadProgress.toInt(), session)?.sendToTarget()
        }
    }

    override fun onAdImpression(adInfo: com.velvovik.sdk.AdContentInfo) {
        val pool = target as AdPool
        // The pool supplies the size label and, from its display style, the placement name; the ad
        // type is always "banner".
        AdLogger.logImpression(adInfo, pool.sizeLabel, "banner", AdLogger.placementName(pool.displayStyle))
    }

    // Kinds 11-15 forward to player listeners, the others update playback stats.
    override fun invoke(p: Any?) {
        val value = target
        when (kind) {
            11 -> (p as PlayerEventListener).onMediaMetadataChanged(value as MediaDetails)
            12 -> (p as PlayerEventListener).onTrackSelectionParametersChanged(value as TrackSelectionSettings)
            13 -> (p as PlayerEventListener).onCues(value as CueBatch)
            // Kind 14 unwraps the media details from the holder before notifying.
            14 -> (p as PlayerEventListener).onMediaMetadataChanged((value as PlaybackInfoHolder).info.mediaDetails)
            15 -> (p as PlayerEventListener).onMetadata(value as Metadata)
            18 -> (p as PlaybackStatsCollector).snapshot = value as PlayerSnapshot?
            19 -> {
                val collector = p as PlaybackStatsCollector
                val counters = value as FrameCounters
                // Kind 19 adds the increments to the running totals rather than replacing them.
                collector.x += counters.xIncrement
                collector.y += counters.yIncrement
            }
            else -> {
                // Kind 20, set by the IOException constructor, and any other unlisted kind land
                // here, so target must be an IpTextWatcher.
                val collector = p as PlaybackStatsCollector
                collector.loadValue = (value as IpTextWatcher).value
            }
        }
    }

    /** EventListener.asFactory: every call gets the target listener. */
    override fun create(call: Call): EventListener = target as EventListener

    override fun onSuccess(o: Any?) {
        v2_2.a(target as NanoAd?, o)
    }

    override fun then(result: Any?): Task<Any?> {
        // The incoming result is ignored; the continuation yields an already completed task
        // holding the target config state.
        return Tasks.forResult<Any?>(target as ConfigState?)
    }

    override fun applyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        return FullscreenAdActivity.a(target as FullscreenAdActivity?, view, insets)
    }

    override fun a(map: MutableMap<Any?, Any?>?) {
        com.mbridge.msdk.config.component.info.provider.DeviceInfoProvider.a(
            target as com.mbridge.msdk.config.component.info.provider.DeviceInfoProvider?,
            map
        )
    }

    override fun matches(metadata: Any?): Int {
        val versionMeta = metadata as CodecCandidate
        val format = target as androidx.media3.common.b_2
        val streamId = format.m
        val mimeType = versionMeta.mimeType
        // The candidate matches only if its mime type equals streamId or the alternative mime type
        // from CodecLookup, and it also supports the format with the flag false.
        if ((mimeType.equals(streamId) || mimeType.equals(CodecLookup.alternativeMimeType(format))) &&
            versionMeta.supports(format, false)
        ) {
            // 1 means a match and 0 means no match.
            return 1
        }
        return 0
    }
}
