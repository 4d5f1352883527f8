package app.billing2

import app.AppContext
import com.pack.deeply.words.premium.loopbackBackend
import backend.BackendServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompiledContinuationTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = loopbackBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun stateContinuationRunsTheSessionCallOnceAndHandsItsResultOn() {
        val done = CompletableFuture<Result<Any?>>()
        val completion = object : Continuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {
                done.complete(result)
            }
        }
        // The caller's own continuation (a ContinuationImpl) is the completion.
        val caller = object : ea.c_2(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
        RegisterUserContinuation(ConnectionChecker, caller).resumeWith(Result.success(Unit))
        assertEquals(Result.success(Unit), done.get(10, TimeUnit.SECONDS))
        assertEquals(1, backend.users.size)
        assertTrue(backend.users.containsKey(AppContext.prefs().getString("user_id", "")))
    }

    @Test
    fun requestDispatchActionSendsTheRequestWithTheUserClient() {
        val request = Request.Builder().url(backend.baseUrl() + "/api/u_register/").post(ByteArray(0).toRequestBody()).build()
        @Suppress("UNCHECKED_CAST")
        val block = RequestDispatchAction(request, null) as suspend CoroutineScope.() -> Response?
        val response = runBlocking(block = block)!!
        response.use { assertEquals(200, it.code) }
    }

    @Test
    fun listContinuationHandsOnTheFirstLookupThatAnswers() {
        val done = CompletableFuture<Result<Any?>>()
        val completion = object : ca.d_2<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {
                done.complete(result)
            }
        }
        val failed = kotlinx.coroutines.CompletableDeferred<String?>().apply { completeExceptionally(IllegalStateException("HTTP 500")) }
        val answered = kotlinx.coroutines.CompletableDeferred<String?>().apply { complete("203.0.113.7") }
        AwaitFirstResultContinuation(completion).apply { pending = mutableListOf(failed, answered) }.resumeWith(Result.success(Unit))
        assertEquals(Result.success("203.0.113.7"), done.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun localeContinuationsAskTheServicesFromTheListAndHandOnTheFirstThatAnswers() {
        val service = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        service.createContext("/locale") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("{}".toByteArray()) } }
        service.start()
        try {
            val answering = "http://127.0.0.1:${service.address.port}/locale"
            AppContext.prefs().putString("locale_lookup_urls", "http://127.0.0.1:1/locale,$answering")
            fun resumed(start: (ea.c_2) -> Unit): Result<Any?> {
                val done = CompletableFuture<Result<Any?>>()
                val completion = object : Continuation<Any?> {
                    override val context = EmptyCoroutineContext
                    override fun resumeWith(result: Result<Any?>) { done.complete(result) }
                }
                start(object : ea.c_2(completion) {
                    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
                })
                return done.get(10, TimeUnit.SECONDS)
            }
            assertEquals(Result.success(answering), resumed { FindFirstAvailableContinuation(UrlProber, it).resumeWith(Result.success(Unit)) })
            val response = resumed { FetchWithRetryContinuation(LocaleManager, it).resumeWith(Result.success(Unit)) }.getOrThrow() as Response
            response.use { assertEquals(answering, it.request.url.toString()) }
        } finally {
            service.stop(0)
        }
    }
}
