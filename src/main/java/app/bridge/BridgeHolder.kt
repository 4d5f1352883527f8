package app.bridge

import accessibility.ResultCallback
import adcache.AdCache
import adcache.AdLoadTask
import adloading.AdLoadCallback
import adloading.AdRequestInfo
import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import androidx.webkit.JavaScriptReplyProxy
import app.webview.compat.FetchResult
import audio.AudioApi29
import audio.AudioApi32
import audio.AudioConfig
import binding.RootViewProvider
import cache.DnsClickListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import connection.DriverConnection
import consent.ConsentListener
import contentcompat.ContentInfoApi
import contentinfo.BuilderCallback
import contentinfo.ContentInfoHolder
import driver.ActivityLogEntity
import driver.LogSink
import holders.FetchContext
import holders.PagerHost
import holders.RunnableNode
import app.work.data.TypedHolder
import inputcontent.ContentInfoV25
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.ConcurrentModificationException
import java.util.EnumSet
import java.util.concurrent.ConcurrentHashMap
import loaderror.ErrorAction
import loading.DataSourceListener
import loading.LoadRunner
import loading.LoadTask
import messaging.MessageListener
import messaging.MessagePayload
import modelloading.ApiClient
import modelloading.AssetResourceLoader
import modelloading.LoaderRegistry
import modelloading.ResourceLoader
import modelloading.SettingsListener
import modelloading.UriFetcherLoader
import openhelper.DatabaseOpenHelper
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException
import paging.PageStateTracker
import platform.DeviceInfo
import playback.PlaybackLoader
import ports.RuleChangeListener
import readers.ReaderHelper
import reflection.SendLogHelper
import rewarded.LoadedAd
import rewarded.RewardedAdWrapper
import runners.PeerFactory
import schema.TypeDescriptor
import sessions.SessionListener
import settings.SettingsController
import tags.TagFormatter
import timesync.TimeSync

/**
 * The value of kind decides what payload holds. Each method casts payload to the type it needs, so
 * calling a method on a holder built for another kind throws ClassCastException.
 */
class BridgeHolder :
    WebMessageListenerBoundaryInterface,
    AdLoadCallback,
    OnUserEarnedRewardListener,
    ConsentListener,
    BuilderCallback,
    DataSourceListener,
    RootViewProvider,
    com.velvovik.adapters.exchange.rendering.utils.url.UrlHandlerResultListener,
    LogSink,
    SuccessContinuation<Any?, Any?>,
    ApiClient,
    SettingsListener,
    ReaderHelper,
    SessionListener,
    com.bumptech.glide.load.data.g_2,
    ResultCallback {
    val kind: Int
    var payload: Any? = null

    /** The first node of the queue (kind 20, the screen ad's callback queue). */
    val head: Any? get() = payload

    /**
     * The flag is ignored and payload stays null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        payload = value
    }

    constructor(name: String?) {
        kind = 2
        payload = TagFormatter.format("UnityScar", name)
    }

    constructor(context: Context) {
        kind = 9
        // 128 is PackageManager.GET_META_DATA; without it metaData is null. Bundle.EMPTY keeps
        // getSessionsEnabled from ever seeing a null bundle.
        val metaData = context.packageManager.getApplicationInfo(context.packageName, 128).metaData
        payload = metaData ?: Bundle.EMPTY
    }

    /**
     * Only the layout is kept, for getRoot. The two text views are not stored.
     */
    constructor(linearLayout: LinearLayout, errorText: AppCompatTextView, backButton: AppCompatTextView) {
        kind = 16
        payload = linearLayout
    }

    constructor(openHelper: DatabaseOpenHelper) {
        kind = 21
        payload = openHelper
    }

    constructor(config: AudioConfig) {
        kind = 22
        val builder: AudioAttributes.Builder =
            AudioAttributes.Builder().setContentType(config.contentType).setFlags(config.flags)
                .setUsage(config.usage)
        val sdkInt = DeviceInfo.sdkInt
        // Capture policy needs API 29 and spatialization needs API 32. On API 30, only the capture
        // policy is applied.
        if (sdkInt >= 29) {
            AudioApi29.apply(builder, config.capturePolicy)
        }
        if (sdkInt >= 32) {
            AudioApi32.apply(builder, config.spatialization)
        }
        payload = builder.build()
    }

    constructor(uri: Uri?, clipDescription: ClipDescription?, uri2: Uri?) {
        kind = 14
        payload = if (Build.VERSION.SDK_INT >= 25) {
            ContentInfoV25(uri, clipDescription, uri2)
        } else {
            com.velvovik.adapters.exchange.rendering.sdk.b_2(
                uri,
                clipDescription,
                uri2,
                8
            )
        }
    }

    constructor(field: Field) {
        kind = 4
        payload = field
        // Making the field accessible lets private fields be read without IllegalAccessException.
        field.setAccessible(true)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 6 gets the map read by getCachedValue. Kind 15 gets no payload. Any other kind gets
        // the tracker used by notifyState.
        payload = when (kind) {
            6 -> ConcurrentHashMap<Any, Any>(16)
            15 -> null
            else -> PageStateTracker(0)
        }
    }

    constructor(clipData: ClipData?, source: Int) {
        kind = 11
        payload = ContentInfoApi.newBuilder(clipData, source)
    }

    override fun a(url: String) {
        val state = com.velvovik.adapters.exchange.rendering.views.browser.c_2.c
        com.velvovik.adapters.exchange.ExchangeLogger.log(
            2,
            "zz",
            "Failed to handleUrl: $url"
        )
        (payload as com.velvovik.adapters.exchange.rendering.views.browser.c_2).b = false
    }

    override fun b() {
    }

    override fun build(): ContentInfoHolder {
        return ContentInfoHolder(TypedHolder((payload as ContentInfo.Builder).build()))
    }

    // Rewinds the buffer before handing it out again.
    override fun c(): Any {
        val buffer = payload as ByteBuffer
        // Only the position moves; the limit stays, so the same bytes up to the old limit are
        // readable again.
        buffer.position(0)
        return buffer
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(payload as ContentInfo.Builder, uri)
    }

    // Removes the first node holding this runnable, then puts the runnable at the head of the list.
    fun addRunnable(runnable: Runnable?) {
        var node = payload as RunnableNode?
        var previous: RunnableNode? = null
        while (node != null) {
            // The match uses equals, and at most one node is removed. A null runnable matches a
            // node holding null.
            if (node.runnable as Runnable? != runnable) {
                val next = node.next as RunnableNode?
                previous = node
                node = next
                continue
            }
            if (previous == null) {
                payload = node.next as RunnableNode?
            } else {
                previous.next = node.next as RunnableNode?
            }
            break
        }
        // This reads payload after any head removal. Adding B to [A, B, C] gives [B, A, C], and
        // adding to an empty list gives one node.
        payload = RunnableNode(runnable, payload as RunnableNode?)
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(payload as ContentInfo.Builder, flags)
    }

    override fun close() {
        val browser =
            payload as com.velvovik.adapters.exchange.rendering.views.browser.c_2
        browser.b = false
        // Finishing is skipped when a is null.
        val activity: Activity? = browser.a
        activity?.finish()
    }

    override fun getRoot(): View {
        return payload as LinearLayout
    }

    /**
     * The feature list is fixed and isSupported always returns true.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun createDataFetcher(uri: Uri?): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(payload as ContentResolver, uri, 0)
    }

    override fun isSupported(): Boolean {
        return true
    }

    fun notifyState(state: Int, active: Boolean) {
        val tracker = payload as PageStateTracker
        // Only active updates select a state; inactive ones have no effect.
        if (active) {
            tracker.select(state)
            return
        }
        tracker.javaClass
    }

    override fun onPageNavigate(currentItem: View): Boolean {
        // The target is one before the page of the view passed in, so current item 3 moves to 2.
        // The move happens only when s is set, yet the method always returns true.
        val item = (currentItem as ViewPager2).currentItem - 1
        val viewPager2 = (payload as PagerHost).viewPager as ViewPager2
        if (viewPager2.isUserInputEnabled) {
            viewPager2.setCurrentItem(item, true)
        }
        return true
    }

    fun getCachedValue(descriptor: TypeDescriptor, key: DnsClickListener): Any? {
        // The lookup has two levels, first by descriptor and then by key. A missing level at
        // either step returns null.
        val map = (payload as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        val value = map?.get(key)
        if (value == null) {
            return null
        }
        return value
    }

    override fun onLoadError(
        loadable: LoadTask,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int
    ): ErrorAction {
        ((payload as BridgeHolder).payload as PlaybackLoader).handleError(error)
        // payload is another holder whose payload is the PlaybackLoader. The error is reported and
        // never retried, whatever errorCount is.
        return LoadRunner.NO_RETRY
    }

    fun getSessionsEnabled(): Boolean? {
        val bundle = payload as Bundle

        // getBoolean returns false for an absent key. The containsKey check lets null mean "unset"
        // rather than false.
        return if (bundle.containsKey("firebase_sessions_enabled")) {
            bundle.getBoolean("firebase_sessions_enabled")
        } else null
    }

    override fun onLoadCanceled(
        loadable: LoadTask,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        released: Boolean
    ) {
    }

    override fun onAdLoaded() {
        val task = payload as AdLoadTask
        (task.cache as AdCache).loaded.put(
            (task.request as AdRequestInfo).key,
            task.ad as LoadedAd
        )
    }

    @Throws(JSONException::class)
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val webMessageBoundaryInterface: WebMessageBoundaryInterface =
            SendLogHelper.castToBoundary(
                WebMessageBoundaryInterface::class.java,
                message
            ) as WebMessageBoundaryInterface
        val ports: Array<InvocationHandler> = webMessageBoundaryInterface.getPorts()
        val outputFileHelpers: Array<RuleChangeListener?> =
            arrayOfNulls<RuleChangeListener>(ports.size)
        for (i in ports.indices) {
            val portHandler: InvocationHandler = ports[i]
            val outputFileHelper =
                RuleChangeListener(4)
            outputFileHelper.boundary =
                SendLogHelper.castToBoundary(WebMessagePortBoundaryInterface::class.java, portHandler) as WebMessagePortBoundaryInterface
            outputFileHelpers[i] = outputFileHelper
        }
        var webMessage: MessagePayload?
        if (FeatureFlags.payloadSupport.isSupported()) {
            val webMessagePayloadBoundaryInterface: WebMessagePayloadBoundaryInterface =
                SendLogHelper.castToBoundary(
                    WebMessagePayloadBoundaryInterface::class.java,
                    webMessageBoundaryInterface.getMessagePayload()
                ) as WebMessagePayloadBoundaryInterface
            val type: Int = webMessagePayloadBoundaryInterface.getType()
            if (type == 0) {
                webMessage = MessagePayload(webMessagePayloadBoundaryInterface.getAsString())
            } else {
                webMessage = if (type == 1) {
                    MessagePayload(webMessagePayloadBoundaryInterface.getAsArrayBuffer())
                } else null
            }
        } else {
            // Without payload support, the message is always read through getData.
            webMessage = MessagePayload(webMessageBoundaryInterface.getData())
        }
        if (webMessage != null) {
            val jsReplyProxyBoundaryInterface: IsomorphicObjectBoundaryInterface =
                SendLogHelper.castToBoundary(
                    JsReplyProxyBoundaryInterface::class.java,
                    replyProxy
                ) as JsReplyProxyBoundaryInterface
            val jsReplyProxy = jsReplyProxyBoundaryInterface.getOrCreatePeer(
                PeerFactory(jsReplyProxyBoundaryInterface, 11)
            ) as JavaScriptReplyProxy
            (payload as MessageListener).onPostMessage(view, webMessage, sourceOrigin, isMainFrame, jsReplyProxy)
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        (payload as RewardedAdWrapper).callback.onUserEarnedReward()
    }

    override fun open(fileName: String): ActivityLogEntity {
        val helper = payload as DatabaseOpenHelper
        val name: String? = helper.databaseName
        if (name == null) {
            // A null databaseName means in-memory, so only ":memory:" is accepted.
            require(fileName == ":memory:") {
                "This driver is configured to open an in-memory database but a file-based named '$fileName' was requested."
            }
        } else {
            // A name matches if it is equal in full or in its last '/' segment. "/data/app.db" and
            // "app.db" match, and so do "a/x.db" and "b/x.db". require throws
            // IllegalArgumentException on mismatch.
            require(
                !(name != fileName && name.substringAfterLast('/', name) != fileName.substringAfterLast(
                    '/',
                    fileName
                ))
            ) {
                "This driver is configured to open a database named '" + helper.databaseName + "' but '" + fileName + "' was requested."
            }
        }
        return DriverConnection(helper.writableDatabase)
    }

    @Suppress("UNCHECKED_CAST")
    override fun construct(): Any {
        // The type must be parameterized with a Class as its first argument, such as
        // EnumSet<Color>, which yields an empty EnumSet of Color. A wildcard or type variable
        // throws p_2.
        val type = payload as Type
        if (type !is ParameterizedType) {
            throw com.google.gson.p_2("Invalid EnumSet type: $type")
        }
        val actualType = type.actualTypeArguments[0]
        if (actualType !is Class<*>) {
            throw com.google.gson.p_2("Invalid EnumSet type: $type")
        }
        return EnumSet.noneOf(actualType as Class<Nothing>)
    }

    override fun onLoadCompleted(
        loadable: LoadTask,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long
    ) {
        val holder = payload as BridgeHolder
        // If the clock is not initialized, the loader gets an IOException wrapping
        // ConcurrentModificationException and is not started.
        val initialized: Boolean = synchronized(TimeSync.LOCK) { TimeSync.initialized }
        if (!initialized) {
            val e = IOException(ConcurrentModificationException())
            (holder.payload as PlaybackLoader).handleError(e)
            return
        }
        // The nested holder is used because its payload is the PlaybackLoader.
        holder.refreshLoadTimestamp()
    }

    // Uses the synchronized clock offset when available, otherwise an unset time.
    fun refreshLoadTimestamp() {
        val loader = payload as PlaybackLoader
        // The flag is read again here under a separate lock hold, so it may differ from the check
        // in onLoadCompleted.
        val timestamp: Long = synchronized(TimeSync.LOCK) {
            if (TimeSync.initialized) TimeSync.offsetMs else -9223372036854775807L
        }
        loader.startTimeMs = timestamp
        loader.start(true)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoApi.setExtras(payload as ContentInfo.Builder, bundle)
    }

    override fun createModelLoader(registry: LoaderRegistry): ResourceLoader {
        // Kind 24 needs Resources and builds a Uri-to-AssetFileDescriptor loader. Every other kind
        // wraps this holder.
        when (kind) {
            24 -> {
                val loader = registry.build(
                    Uri::class.java,
                    AssetFileDescriptor::class.java
                )
                val resources = payload as Resources
                return AssetResourceLoader(resources, loader)
            }

            else -> return UriFetcherLoader(this)
        }
    }

    override fun then(result: Any?): Task<Any?> {
        // A null result returns without touching the controller.
        if (result as FetchResult? == null) {
            return Tasks.forResult(null)
        }
        val context = payload as FetchContext
        SettingsController.notifyLoaded(context.controller as SettingsController)
        val controller = context.controller as SettingsController
        // Writing null clears the cached entry for the request key before the completion source is
        // resolved.
        controller.cache.write(controller.request.key, null)
        controller.completionSource.trySetResult(null)
        return Tasks.forResult(null)
    }

    fun onCreativeError(error: com.velvovik.adapters.exchange.api.exceptions.b_2?) {
        val creativeMaker = (payload as WeakReference<*>).get()
            as com.velvovik.adapters.exchange.rendering.loading.CreativeMaker?
        if (creativeMaker == null) {
            com.velvovik.adapters.exchange.ExchangeLogger.log(5, "zu", "CreativeMaker is null")
            return
        }
        creativeMaker.listener.onCreativeFailed(error)
        creativeMaker.dropCreative()
    }

    companion object {
        @JvmStatic
        fun ofCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            selected: Boolean
        ): BridgeHolder {
            // The heading argument is always false, and the holder gets kind 13.
            return BridgeHolder(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(
                    rowIndex,
                    rowSpan,
                    columnIndex,
                    columnSpan,
                    false,
                    selected
                ),
                13
            )
        }
    }
}
