/*
 * Runs MultiCallback.send against a JDK HttpServer on a loopback port and checks the response
 * code, wait time and redirect target that send reports. The /log context unzips the request body
 * into received and answers with a gzipped JSON body; /moved answers with a 302 that points at
 * /log. backend() wraps a TransportBackend whose request encoder uses the given per-class
 * encoders, so leaving out the LogBatch encoder makes the body write fail. A new server is created
 * before each test and stopped after it.
 */
package app.ads.bridge

import backend.SendRequest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import jsonencoding.EncoderConfig
import jsonencoding.JsonStreamWriter
import logmodel.LogBatch
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.TransportBackend

/** MultiCallback.send: the CCT log upload and its status rules. */
@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    private lateinit var server: HttpServer
    private var received = ""

    /**
     * Writes the batch's requests directly as a JSON array, which /log then decodes back; only the
     * writer's underlying writer is used.
     */
    private val batchEncoder: (Any, JsonStreamWriter) -> Unit = { value, writer ->
        writer.writer.write(JSONArray((value as LogBatch).requests).toString())
    }

    private fun backend(encoders: Map<Class<*>, (Any, JsonStreamWriter) -> Unit>) =
        MultiCallback(TransportBackend(5000, TransportBackend.RequestEncoder(EncoderConfig(encoders, emptyMap(), null, false))), 0)

    private val batch = LogBatch(listOf(mapOf("source" to "app", "events" to 2)))

    @Before
    fun start() {
        // Port 0 lets the system pick a free port; url() reads it back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/log") { ex ->
            received = GZIPInputStream(ex.requestBody).bufferedReader().readText()
            ex.responseHeaders.add("Content-Encoding", "gzip")
            // Length 0 means the response is streamed; the gzip stream is closed by use{}, which
            // ends the exchange.
            ex.sendResponseHeaders(200, 0)
            // The wait time is sent as a quoted string, so the 5000L asserted below shows that
            // send parses a number given in quotes.
            GZIPOutputStream(ex.responseBody).use { it.write("""{"nextRequestWaitMillis":"5000"}""".toByteArray()) }
        }
        server.createContext("/moved") { ex ->
            ex.requestBody.readBytes()
            ex.responseHeaders.add("Location", "http://127.0.0.1:${server.address.port}/log")
            // Length -1 sends no body. Because the 302 code itself is asserted, the client must
            // report the redirect rather than follow it.
            ex.sendResponseHeaders(302, -1)
            ex.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = URL("http://127.0.0.1:${server.address.port}$path")

    @Test
    fun uploadsTheGzippedBatchAndReadsTheWaitTime() {
        val response = backend(mapOf<Class<*>, (Any, JsonStreamWriter) -> Unit>(LogBatch::class.java to batchEncoder)).send(SendRequest(url("/log"), batch, "key"))
        assertEquals(200, response.code)
        assertEquals(5000L, response.waitMillis)
        assertEquals("app", JSONArray(received).getJSONObject(0).getString("source"))
    }

    @Test
    fun redirectsRefusalsAndEncodingFailuresGiveTheirCodes() {
        val encoders = mapOf<Class<*>, (Any, JsonStreamWriter) -> Unit>(LogBatch::class.java to batchEncoder)
        val moved = backend(encoders).send(SendRequest(url("/moved"), batch, null))
        assertEquals(302, moved.code)
        assertEquals(url("/log"), moved.redirectUrl)

        // Nothing listens on port 1, so the connection is refused and send reports 500 with no
        // redirect URL.
        val refused = backend(encoders).send(SendRequest(URL("http://127.0.0.1:1/log"), batch, null))
        assertEquals(500, refused.code)
        assertNull(refused.redirectUrl)

        // No encoder for the batch: the write fails and the upload gives 400.
        assertEquals(400, backend(emptyMap()).send(SendRequest(url("/log"), batch, null)).code)
    }
}
