/*
 * Drives the one class behind several jobs, chosen by constructor arguments. It checks a
 * program-stream seeker that finds packs by their clock reference, a codec factory in async mode,
 * and a stack-trace trimmer. It also covers an emoji span callback, a per-generation work token
 * registry and a decoder registry that lists resource classes.
 */
package app.startup

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaFormat
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.work.impl.model.WorkGenerationalId
import app.work.tokens.TokenRegistry
import codec.CodecConfig
import crash.StackTrimmer
import crash.strategy.FallbackTrimStrategy
import media.TimestampMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import registry.DecoderEntry
import seek.InputSource
import seek.SeekSearchResult
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class SharedStateHolderTest {
    /** A program stream of ten packs one second apart (SCR k * 90000), each with a 100-byte PES packet. */
    private val stream = ByteArray(0).let { var s = it; for (k in 0 until 10) s += pack(k * 90000L); s }
    /**
     * Each pack is a 14-byte pack header, a 6-byte PES header and 100 payload bytes: 14 + 6 + 100
     * = 120.
     */
    private val packSize = 120

    private fun pack(scr: Long): ByteArray {
        // The 33-bit clock reference is spread over five bytes between marker bits, in the MPEG-2
        // program stream pack layout. The last byte leaves the stuffing length at zero.
        val header = byteArrayOf(0, 0, 1, 0xBA.toByte(),
            (0x44 or ((scr shr 30 and 7).toInt() shl 3) or (scr shr 28 and 3).toInt()).toByte(), (scr shr 20).toByte(),
            ((scr shr 15 and 0x1F).toInt() shl 3 or 0x04 or (scr shr 13 and 3).toInt()).toByte(), (scr shr 5).toByte(),
            ((scr and 0x1F).toInt() shl 3 or 0x04).toByte(), 0x01, 0, 0, 0x03, 0xF8.toByte())
        // The PES packet uses start code 0xE0 with a 100-byte length field, followed by 100 zero
        // bytes.
        return header + byteArrayOf(0, 0, 1, 0xE0.toByte(), 0, 100) + ByteArray(100)
    }

    /**
     * position is fixed at start, so every peek copies from that offset. length always reports the
     * whole array.
     */
    private fun input(bytes: ByteArray, start: Long = 0) = object : InputSource {
        override val position = start
        override val length = bytes.size.toLong()
        override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
            System.arraycopy(bytes, position.toInt(), target, offset, length)
            return true
        }
    }

    @Test
    fun scrSeekerFindsThePackAtOrJustBeforeTheTarget() {
        val seeker = SharedStateHolder(TimestampMapper(0))
        // 3.5 s lies between packs 3 and 4: the search points after pack 3's start code.
        val between = seeker.searchForTimestamp(input(stream), 3_500_000)
        // Type 0 means the target lies inside the stream. Pack 3 starts at 360, so the result is
        // 364.
        assertEquals(0, between.type)
        assertEquals(3L * packSize + 4, between.position)
        seeker.onSeekFinished()
        // 2.05 s is within 0.1 s after pack 2.
        assertEquals(2L * packSize + 4, seeker.searchForTimestamp(input(stream), 2_050_000).position)
    }

    @Test
    fun scrSeekerTellsWhenTheTargetIsOutsideTheWindow() {
        // 20 s is past the last pack, whose clock reference is 9 × 90000, i.e. 9 s. The result has
        // type -2, that pack's time and the end of the stream, 1200.
        val after = SharedStateHolder(TimestampMapper(0)).searchForTimestamp(input(stream), 20_000_000)
        assertEquals(-2, after.type)
        assertEquals(9_000_000L, after.timestamp)
        assertEquals(stream.size.toLong(), after.position)
        // Reading starts at pack 2 (offset 240), and the target 1 s lies before the window. The
        // result is type -1 with the timestamp 5_000_000 that the mapper was built with.
        val before = SharedStateHolder(TimestampMapper(5_000_000)).searchForTimestamp(input(stream, 2L * packSize), 1_000_000)
        assertEquals(-1, before.type)
        assertEquals(5_000_000L, before.timestamp)
        // 500 zero bytes hold no pack start code, so the shared NOT_FOUND instance comes back.
        assertSame(SeekSearchResult.NOT_FOUND, SharedStateHolder(TimestampMapper(0)).searchForTimestamp(input(ByteArray(500)), 0))
    }

    @Test
    fun codecFactoryStartsTheCodecInAsyncModeOnItsOwnThreads() {
        val info = MediaCodecInfoBuilder.newBuilder().setName("c2.test.aac.decoder").build()
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)
        val adapter = SharedStateHolder(1).createAdapter(CodecConfig(info, format, null, null))
        val deadline = System.currentTimeMillis() + 5000
        // Free input buffers arrive from the codec's callback thread, so the list is read under
        // its own lock and polled for up to 5 s.
        while (synchronized(adapter.freeInputs) { adapter.freeInputs.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(synchronized(adapter.freeInputs) { adapter.freeInputs.isNotEmpty() })
        adapter.release()
    }

    @Test
    fun stackTrimmingRunsTheStrategiesInOrderThenFallsBackToMiddleOut() {
        val frames = Array(2000) { StackTraceElement("C", "m$it", "C.kt", it) }
        val short = frames.copyOfRange(0, 1024)
        // A trace of exactly 1024 frames is returned as the same array, even though the strategy
        // would cut it to one frame.
        assertSame(short, SharedStateHolder(StackTrimmer { it.copyOfRange(0, 1) }).trim(short))
        // The first strategy keeps all 2000 frames, so the second one runs and its 500 frames are
        // the result.
        val kept = SharedStateHolder(StackTrimmer { it }, StackTrimmer { it.copyOfRange(0, 500) }).trim(frames)
        assertEquals(500, kept.size)
        // With no strategies, the first 512 and last 512 frames are kept. Index 511 is m511, and
        // index 512 is frame 2000 - 512 = 1488.
        val middleOut = SharedStateHolder().trim(frames)
        assertEquals(1024, middleOut.size)
        assertEquals("m511", middleOut[511].methodName)
        assertEquals("m1488", middleOut[512].methodName)
    }

    @Test
    fun emojiCallbackSpansEachMatchOnOneWrapperUnlessSystemRenderIsPreferred() {
        val maker = androidx.emoji2.text.TypefaceEmojiRasterizer::class.java
            .getDeclaredConstructor(MetadataRepo::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
        val emoji = maker.newInstance(MetadataRepo.create(Typeface.DEFAULT), 0)
        val callback = SharedStateHolder(null, FallbackTrimStrategy())
        // Each emoji is a surrogate pair, filling chars 1 to 3 and 4 to 6.
        val text = "a\uD83D\uDE00b\uD83D\uDE00"
        // handleEmoji returns true so matching goes on past this emoji.
        assertTrue(callback.handleEmoji(text, 1, 3, emoji))
        assertTrue(callback.handleEmoji(text, 4, 6, emoji))
        val spanned = callback.result() as EmojiSpannable
        // Both matches get spans on one spannable, starting at 1 and 4.
        assertEquals(listOf(1, 4), spanned.getSpans(0, 6, TypefaceEmojiSpan::class.java).map { spanned.getSpanStart(it) }.sorted())
        // An exclusion-marked emoji is left to the system font, so no span and no spannable are
        // made.
        val system = maker.newInstance(MetadataRepo.create(Typeface.DEFAULT), 1).apply { setExclusion(true) }
        val untouched = SharedStateHolder(null, FallbackTrimStrategy())
        assertTrue(untouched.handleEmoji(text, 1, 3, system))
        assertNull(untouched.result())
    }

    @Test
    fun workTokensAreKeptPerGenerationAndRemovedBySpec() {
        val tokens = SharedStateHolder(TokenRegistry())
        val first = WorkGenerationalId("spec", 0)
        // The same generational id gives back the same token instance.
        val token = tokens.tokenFor(first)
        assertSame(token, tokens.tokenFor(first))
        tokens.tokenFor(WorkGenerationalId("spec", 1))
        tokens.tokenFor(WorkGenerationalId("other", 0))
        assertTrue(tokens.contains(first))
        // Both generations of "spec" go in one call, while "other" stays.
        assertEquals(2, tokens.removeAll("spec").size)
        assertFalse(tokens.contains(first))
        assertNull(tokens.remove(first))
        // The removed token keeps the id it was created for.
        assertEquals(WorkGenerationalId("other", 0), tokens.remove(WorkGenerationalId("other", 0))?.id)
    }

    @Test
    fun decoderRegistryListsResourceClassesByBucketOrderOnce() {
        val registry = SharedStateHolder(0, false)
        registry.getOrCreateBucket("Bitmap").add(DecoderEntry(InputStream::class.java, Bitmap::class.java))
        registry.getOrCreateBucket("BitmapDrawable").add(DecoderEntry(InputStream::class.java, BitmapDrawable::class.java))
        registry.getOrCreateBucket("Bitmap").add(DecoderEntry(FileInputStream::class.java, Bitmap::class.java))
        registry.getOrCreateBucket("Bitmap").add(DecoderEntry(ByteBuffer::class.java, Drawable::class.java))
        // Only entries whose data class accepts FileInputStream count, so the ByteBuffer entry is
        // skipped. Bitmap's two matching entries give one result, and bucket order decides the
        // order.
        assertEquals(listOf(Bitmap::class.java, BitmapDrawable::class.java), registry.getResourceClasses(FileInputStream::class.java, Any::class.java))
        // Bitmap is not a Drawable, so only BitmapDrawable remains.
        assertEquals(listOf(BitmapDrawable::class.java), registry.getResourceClasses(FileInputStream::class.java, Drawable::class.java))
    }
}
