package app.work.data

import adcache.AdCache
import adcache.PendingLoad
import ads.interstitial.NativeAdLoader
import ads.startup.AdLogger
import ads.startup.AdManager
import app.AppContext
import adunits.AdLoadListener
import adunits.AdUnit
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.view.ContentInfo
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.room.V_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import binding.BoundView
import cachedads.CachedAd
import checks.ThreadCheck
import checks.ThreadChecks
import com.applovin.impl.StringUtils
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import content.ContentInfoWrapper
import cue.CueBuilder
import cue.TextCue
import events.Dispatcher
import helpers.DbHelpers
import loadedads.LoadedAd
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.ResourceIdLoader
import loader.UriFetchLoader
import loader.UriFetcherFactory
import placeholders.SqlPlaceholders
import profile.InstallResultCallback
import query.QueryBuilders
import rawquery.RawQuery
import reader.BufferPools
import reader.StreamReader
import resource.ContextSource
import sqlite.SqlProgram
import sqlite.SqlQuery
import state.Resettable
import store.ValueStore
import subtitle.ParseOptions
import subtitle.ParsedSubtitle
import subtitle.SubtitleTextParser
import subtitle.TimedCues
import text.TextCharsets
import threads.OwnerThread
import util.Checks
import util.ParsableBytes
import util.ResultConsumer
import web.UrlHandlerState
import webvtt.CueSettingsBuilder
import webvtt.WebvttText

import java.io.InputStream
import java.io.Serializable
import java.util.Hashtable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Multi-purpose holder: [kind] selects the behaviour, [payload] holds the state used for that kind.
 */
class TypedHolder(var payload: Any?, val kind: Int) :
    SubtitleTextParser, AdLoadListener, OnSuccessListener<Any?>, OnFailureListener,
    OnCanceledListener, InstallResultCallback, com.velvovik.sdk.OnAdImpressionListener, ContentInfoWrapper,
    BoundView, Resettable, com.velvovik.adapters.exchange.rendering.utils.url.UrlHandlerResultListener,
    com.velvovik.adapters.exchange.rendering.mraid.handler.ExpandPropertiesListener, SqlQuery, LoaderFactory,
    UriFetcherFactory {


    /**
     * The payload stays null here. Methods that cast it need it to be set before they are called.
     */
    constructor(kind: Int, enforceMainThread: Boolean) : this(null, kind)

    constructor(context: Context) : this(ContextSource(context, 0), 26)

    constructor(workDatabase: WorkDatabase) : this(workDatabase, 2)

    /**
     * Each kind gets the payload type its methods cast to. Kinds not listed get an
     * AtomicReference, which checkWorkerThread expects.
     */
    constructor(kind: Int) : this(null, kind) {
        payload = when (kind) {
            3 -> ParsableBytes()
            6 -> CountDownLatch(1)
            13 -> ValueStore()
            18 -> Dispatcher(1)
            21 -> Hashtable<Any, Any>()
            23 -> com.velvovik.internal.content.screen.InterstitialScreenAd("YOUR_CAS_ID")
            else -> AtomicReference(ThreadChecks.initial)
        }
    }

    constructor(stream: InputStream) : this(StreamReader(stream, Charsets.UTF_8), 8)

    constructor(info: ContentInfo) : this(info, 14)

    override fun a(jsonParams: String?) {
        when (kind) {
            // Clearing busy lets the next URL be handled after a failure.
            20 -> {
                (payload as UrlHandlerState).busy = false
                com.velvovik.adapters.exchange.ExchangeLogger.log(2, "zd", "Failed to handleUrl: " + jsonParams)
            }
            else -> {
                val type = payload as com.velvovik.adapters.exchange.rendering.views.webview.c_2
                val rendering = type.h ?: type.i
                rendering.getMRAIDInterface().g!!

                try {
                    val json = JSONObject(jsonParams!!)
                    json.optInt("width", 0)
                    json.optInt("height", 0)
                } catch (e: Exception) {
                    // A missing or malformed JSON string is logged here instead of being thrown.
                    StringUtils.logError(e, StringBuilder("handleExpandPropertiesResult: Failed. Reason: "), "zt")
                }
            }
        }

    }

    override fun b(exception: Exception?) {
        StringUtils.logError(exception, StringBuilder("executeGetExpandProperties failed: "), "zt")
    }

    @SuppressLint("NewApi")
    override fun getWrapped(): ContentInfo = payload as ContentInfo

    override fun onResultReceived(i: Int, t: Serializable?) {
        // Codes 6 to 8 carry a Throwable.
        if (i == 6 || i == 7 || i == 8) {
            val holder = t as Throwable?
        }
        (payload as ProfileInstallReceiver).setResultCode(i)
    }

    @SuppressLint("NewApi")
    override fun getSource(): Int {
        return (payload as ContentInfo).source
    }

    override fun onAdImpression(ad: com.velvovik.sdk.AdContentInfo) {
        val slot = payload as NativeAdLoader
        // Silent shows skip the listener and the last-show timestamps, but the stats below are
        // recorded either way.
        if (!slot.isLabelShown()) {
            AdManager.listener?.onShown()
            val scene = slot.placement
            AdManager.lastPlacement = scene
            // Only scenes 2, 3 and 4 keep a last-show time. Other scenes store none.
            when (scene) {
                2 -> AppContext.prefs().putLong("hot_show_last_time", System.currentTimeMillis())
                3 -> AppContext.prefs().putLong("connect_show_last_time", System.currentTimeMillis())
                4 -> AppContext.prefs().putLong("setting_show_last_time", System.currentTimeMillis())
            }
            android.support.v4.media.session.b_2.a()
        }
        val shownScene = slot.placement
        val content = ad as com.velvovik.internal.content.AdContent
        AdLogger.logShown(shownScene, shownScene, content.e.c)
        val valueScene = slot.placement
        AdLogger.logDisplayed(valueScene, valueScene, content.e.c, content.k_2)
        AdLogger.logImpression(ad, slot.lastSource, "native", AdLogger.placementName(slot.placement))
    }

    /**
     * Same busy reset as the failure path of a() for kind 20.
     */
    override fun g() {
        (payload as UrlHandlerState).busy = false
    }

    @SuppressLint("NewApi")
    override fun getFlags(): Int {
        return (payload as ContentInfo).flags
    }

    override fun getRoot(): View = payload as AppCompatTextView

    override fun fetcherFor(uri: Uri): com.bumptech.glide.load.data.e_2 {
        val resolver = payload as ContentResolver
        return com.bumptech.glide.load.data.a_2(resolver, uri, 1)
    }

    @SuppressLint("NewApi")
    override fun getClip(): ClipData {
        return (payload as ContentInfo).clip
    }

    override fun parseToSubtitle(offset: Int, length: Int, buffer: ByteArray?): ParsedSubtitle {
        return kotlin.collections.unsigned.a_2.a(this, buffer, length)
    }

    override fun getSql(): String = (payload as RawQuery).sql

    override fun bindTo(statement: SqlProgram) {
        val entity = payload as RawQuery
        val length = entity.argTypes.size
        // Slot 0 of each array is never read, so argument arrays are indexed by their 1-based bind
        // position. Type codes outside 1 to 5 leave that position unbound.
        for (i in 1 until length) {
            val columnType = entity.argTypes[i]
            when(columnType) {
                1 -> statement.bindLong(i, entity.longArgs[i])
                2 -> statement.bindDouble(i, entity.doubleArgs[i])
                3 -> statement.bindString(i, entity.stringArgs[i]!!)
                4 -> statement.bindBlob(i, entity.blobArgs[i]!!)
                5 -> statement.bindNull(i)
            }
        }
    }

    override fun parse(bytes: ByteArray?, offset: Int, length: Int, options: ParseOptions, output: ResultConsumer) {
        val data = payload as ParsableBytes
        // The limit is offset + length, not length, so bytesLeft() counts only the bytes of this
        // sample window after setPosition(offset).
        data.reset(bytes, offset + length)
        data.setPosition(offset)
        val captionList = ArrayList<TextCue>()
        while (data.bytesLeft() > 0) {
            Checks.checkInput("Incomplete Mp4Webvtt Top Level box header found.", data.bytesLeft() >= 8)
            val boxSize = data.readInt()
            val boxType = data.readInt()
            if (boxType == 1987343459) { // "vttc"
                // A vtt cue box.
                // find the payload box.
                var remainingCueBoxBytes = boxSize - 8
                var boxPayload: CharSequence? = null
                var cueBuilder: CueBuilder? = null
                while (remainingCueBoxBytes > 0) {
                    // There's still something in the cue box.
                    Checks.checkInput("Incomplete vtt cue box header found.", remainingCueBoxBytes >= 8)
                    val cuePayloadLength = data.readInt()
                    val cuePayloadType = data.readInt()
                    remainingCueBoxBytes -= 8
                    val payloadStringLength = cuePayloadLength - 8

                    // read the payload's string.
                    val cuePayloadString = String(data.data, data.position, payloadStringLength, TextCharsets.UTF_8)
                    data.skipBytes(payloadStringLength)
                    remainingCueBoxBytes -= payloadStringLength
                    if (cuePayloadType == 1937011815) { // "sttg"
                        val settings = CueSettingsBuilder()
                        WebvttText.parseSettings(cuePayloadString, settings)
                        cueBuilder = settings.toCueBuilder()
                    } else if (cuePayloadType == 1885436268) { // "payl"
                        boxPayload = WebvttText.parseCueText(null, cuePayloadString.trim { it <= ' ' }, emptyList())
                    }
                }
                // A cue box without a text child still yields a cue, with empty text.
                if (boxPayload == null) {
                    boxPayload = ""
                }
                if (cueBuilder != null) {
                    cueBuilder.text = boxPayload
                    captionList.add(cueBuilder.build())
                } else {
                    val settings = CueSettingsBuilder()
                    settings.text = boxPayload
                    captionList.add(settings.toCueBuilder().build())
                }
            } else {
                // Non-cue box. Skipping.
                data.skipBytes(boxSize - 8)
            }
        }
        output.accept(TimedCues(captionList, -9223372036854775807L, -9223372036854775807L))
    }

    override fun cueReplacementBehavior(): Int {
        return 2
    }

    override fun onAdLoaded() {
        // Kind 5 stores the ad as a LoadedAd. Other kinds store it as a CachedAd. Both are keyed
        // by the unit id.
        if (kind == 5) {
            val load = payload as PendingLoad
            (load.cache as AdCache).loaded.put((load.unit as AdUnit).id, load.ad as LoadedAd)
        } else {
            val load = payload as PendingLoad
            (load.cache as AdCache).loaded.put((load.unit as AdUnit).id, load.ad as CachedAd)
        }
    }

    /**
     * Success, failure and cancel all count the latch down, so a thread waiting on it is released
     * whatever the outcome.
     */
    override fun onCanceled() {
        (payload as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (payload as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        (payload as CountDownLatch).countDown()
    }

    override fun reset() {

    }

    override fun create(registry: LoaderRegistry): Loader {
        // Kind 28 resolves resource ids through the registry's Uri-to-InputStream loader. Other
        // kinds fetch URIs through fetcherFor.
        if (kind == 28) {
            val loader = registry.loaderFor(Uri::class.java, InputStream::class.java)
            val resources = payload as Resources
            return ResourceIdLoader(resources, loader)
        }

        return UriFetchLoader(this)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 14 holds a ContentInfo, so other kinds use the default text.
            14 -> "ContentInfoCompat{" + payload as ContentInfo + "}"
            else -> super.toString()
        }
    }

    fun checkWorkerThread() {
        // On the owner thread no check is needed.
        if (Thread.currentThread().id == OwnerThread.id) {
            return
        }
        val worker = (payload as AtomicReference<*>).get() as ThreadCheck
    }

    fun dispatchIfEnabled(what:Int, print:Boolean) {
        // Dispatches only when print is true.
        if (print) (payload as Dispatcher).dispatch(what)
    }

    /**
     * Returns the reader's byte buffer array to the shared pool.
     */
    fun flushBuffer() {
        val channel = payload as StreamReader
        val field = BufferPools.bytes
        val buffer = channel.byteBuffer
        field.release(buffer.array())
    }

    fun loadTagsForSpecs(map: HashMap<String, ArrayList<Any>>) {
        val set: Set<String> = map.keys
        if (set.isEmpty()) {
            return
        }
        // Large key sets are loaded in chunks.
        if (map.size > 999) {
            DbHelpers.forEachChunk(
                map,
                SpecChunkLoader(this, 0))
            return
        }
        val builder = QueryBuilders.start(
            "SELECT `tag`,`work_spec_id` FROM `WorkTag` WHERE `work_spec_id` IN (")
        val size = set.size
        SqlPlaceholders.appendPlaceholders(size, builder)
        builder.append(")")
        val statement: V_2 = V_2.acquire(builder.toString(), size)
        var argIndex = 1
        // Bind positions start at 1 and follow the key set's iteration order, matching the
        // placeholders appended above.
        for (id in set) {
            statement.bindString(argIndex, id)
            argIndex += 1
        }
        val database = payload as WorkDatabase_Impl
        val c = com.bumptech.glide.e_2.D(database, statement, false)
        try {
            val workSpecIdIndex = com.bumptech.glide.d_2.o(c, "work_spec_id")
            // If the result has no work_spec_id column, nothing is added. The finally block still
            // closes the cursor.
            if (workSpecIdIndex == -1) {
                return
            }
            while (c.moveToNext()) {
                val id = c.getString(workSpecIdIndex)
                val values =
                    map[id] ?: // We only care about the work tags for specs that we've queried for
                    continue
                // Column 0 is `tag` because of the SELECT order.
                val tag = c.getString(0)
                values.add(tag)
            }
        } finally {
            c.close()
        }
    }

    fun loadProgressForSpecs(map: HashMap<String, ArrayList<Any>>) {
        val set: Set<String> = map.keys
        if (set.isEmpty()) {
            return
        }
        // Large key sets are loaded in chunks.
        if (map.size > 999) {
            DbHelpers.forEachChunk(map, SpecChunkLoader(this, 1))
            return
        }
        val builder = QueryBuilders.start(
            "SELECT `progress`,`work_spec_id` FROM `WorkProgress` WHERE `work_spec_id` IN (")
        val size = set.size
        SqlPlaceholders.appendPlaceholders(size, builder)
        builder.append(")")
        val statement: V_2 = V_2.acquire(builder.toString(), size)
        var argIndex = 1
        for (id in set) {
            statement.bindString(argIndex, id)
            argIndex += 1
        }
        val database = payload as WorkDatabase_Impl
        val c = com.bumptech.glide.e_2.D(database, statement, false)
        try {
            val workSpecIdIndex = com.bumptech.glide.d_2.o(c, "work_spec_id")
            if (workSpecIdIndex == -1) {
                return
            }
            while (c.moveToNext()) {
                val id = c.getString(workSpecIdIndex)
                val values = map[id] ?: // We only care about the progress for specs that we've queried for
                continue
                // Column 0 is `progress`, stored as a blob and turned back into data by DbHelpers.
                val progress = c.getBlob(0)
                values.add(DbHelpers.dataFromBytes(progress))
            }
        } finally {
            c.close()
        }
    }

}
