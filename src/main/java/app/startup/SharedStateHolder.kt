/*
 * Serves several unrelated callers from two untyped fields, first and second, and each constructor
 * decides what those fields hold. The pairs are: a TimestampMapper with a byte scanner, used by
 * searchForTimestamp and onSeekFinished; an EmojiSpannable, used by handleEmoji and result; trim
 * strategies with a fallback, used by trim; a TokenRegistry with a lock object, used by contains,
 * remove, removeAll and tokenFor; a name list with a bucket map, used by getOrCreateBucket and
 * getResourceClasses; and two HandlerThreadSuppliers, used by createAdapter. Each method casts the
 * fields to the types its constructor stored.
 */
package app.startup

import android.media.MediaCodec
import android.os.HandlerThread
import android.text.Spannable
import android.text.SpannableString
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import app.work.tokens.TokenRegistry
import codec.CodecAdapterFactory
import codec.CodecConfig
import codec.async.AsyncCodecAdapter
import codec.async.HandlerThreadSupplier
import crash.StackTrimmer
import crash.strategy.FallbackTrimStrategy
import extractor.PeekUtil
import extractor.ps.PackTimestampReader
import util.ParsableBytes as ByteScanner
import media.MediaUtil
import media.TimestampMapper
import androidx.tracing.Trace as Tracing
import registry.DecoderEntry
import seek.InputSource
import seek.SeekSearchResult
import seek.TimestampLocator
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Collections

/**
 * Holds two values whose meaning depends on the constructor used; each group of methods
 * only works with the matching constructor.
 */
class SharedStateHolder : EmojiMatchCallback, StackTrimmer, TimestampLocator, CodecAdapterFactory {
    /**
     * first is a var only because handleEmoji replaces a null spannable with a new one. Every
     * other use is read-only after construction.
     */
    var first: Any?
    val second: Any?

    constructor(timestampMapper: TimestampMapper) {
        this.first = timestampMapper
        // The scanner is the scratch window that searchForTimestamp fills and onSeekFinished
        // empties.
        second = ByteScanner()
    }

    /**
     * trim tries these strategies in array order, and the FallbackTrimStrategy in second is the
     * last resort.
     */
    constructor(vararg strategies: StackTrimmer) {
        this.first = strategies
        second = FallbackTrimStrategy()
    }

    /**
     * Points the scanner at an empty array after a seek, so it stops holding the up to 20000 bytes
     * peeked by the last search.
     */
    override fun onSeekFinished() {
        val bArr = MediaUtil.EMPTY_BYTES
        val scanner = second as ByteScanner
        scanner.reset(bArr, bArr.size)
    }

    /**
     * Kind 7 pairs a ByteArrayOutputStream (512-byte initial capacity) with a DataOutputStream
     * that writes into it. Any other kind builds the ordered name list and the name-to-bucket map.
     */
    constructor(kind: Int, flag: Boolean) {
        when (kind) {
            7 -> {
                val byteArrayOutputStream = ByteArrayOutputStream(512)
                this.first = byteArrayOutputStream
                this.second = DataOutputStream(byteArrayOutputStream)
                return
            }
            else -> {
                this.first = ArrayList<String>()
                this.second = HashMap<String, MutableList<Any>>()
                return
            }
        }
    }

    /**
     * Returns true in every case. Emoji that the system font renders get no span. The spannable is
     * created on the first emoji that needs one: it wraps the input itself when the input is
     * already Spannable, and otherwise wraps a SpannableString built from it.
     */
    override fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, rasterizer: TypefaceEmojiRasterizer): Boolean {
        if (rasterizer.isPreferredSystemRender) {
            return true
        }
        if ((this.first as EmojiSpannable?) == null) {
            this.first = EmojiSpannable(
                if (charSequence is Spannable) charSequence else SpannableString(charSequence)
            )
        }
        // The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is
        // inserted at its edges.
        val span = TypefaceEmojiSpan(rasterizer)
        (this.first as EmojiSpannable).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Peeks a window of input from the current position without consuming it, walks the packs in
     * that window and compares each pack's mapped SCR with the target. Offsets found inside the
     * window are added to position. The result type is -1 when the target lies before the first
     * timed pack, 0 when a pack close to the target is found, and -2 when every timed pack lies
     * before the target.
     */
    override fun searchForTimestamp(input: InputSource, targetTimestamp: Long): SeekSearchResult {
        val position = input.position
        // The window is at most 20000 bytes, and shorter near the end. For example, with 5000
        // bytes left, i is 5000.
        val i = Math.min(20000L, input.length - position).toInt()
        val scanner = this.second as ByteScanner
        scanner.reset(i)
        input.peekFully(scanner.data, 0, i, false)

        var lastEnd = -1
        var lastPackStart = -1
        // -9223372036854775807 (Long.MIN_VALUE + 1) marks "no time", both here and as the readScr
        // result for a pack without a usable SCR.
        var lastTimestamp = -9223372036854775807L

        while (scanner.bytesLeft() >= 4) {
            val bArr = scanner.data
            // 442 is the pack start code.
            if (PeekUtil.peekInt(scanner.position, bArr) != 442) {
                scanner.skip(1)
                continue
            }
            scanner.skip(4)
            val scr = PackTimestampReader.readScr(scanner)
            if (scr != -9223372036854775807L) {
                val timestamp = (this.first as TimestampMapper).adjust(scr)
                // On overshoot, if no earlier pack had a time, the method returns type -1 with
                // this pack's time and the window start. Otherwise it returns type 0 pointing at
                // the previous pack's recorded offset.
                if (timestamp > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return SeekSearchResult(-1, timestamp, position)
                    }
                    return SeekSearchResult(0, -9223372036854775807L, position + lastPackStart)
                }
                // Being within 100000 of the target is close enough. With a target of 1,000,000, a
                // pack mapped to 950,000 returns here, while one at 800,000 is recorded and the
                // scan continues.
                if (timestamp + 100000L > targetTimestamp) {
                    return SeekSearchResult(0, -9223372036854775807L, position + scanner.position)
                }
                // The recorded offset is the scanner position after the SCR read, relative to the
                // window start.
                lastPackStart = scanner.position
                lastTimestamp = timestamp
            }
            // Skip the rest of the pack: its header, an optional system header and its PES packets.
            val limit = scanner.limit
            run skipPack@{
                // Each branch that finds too few bytes jumps to the limit, which also ends the
                // outer loop.
                if (scanner.bytesLeft() < 10) {
                    scanner.setPosition(limit)
                    return@skipPack
                }
                scanner.skip(9)
                // The low three bits of the byte after the nine skipped ones give a stuffing
                // length of 0 to 7.
                val stuffingLength = scanner.readUnsignedByte() and 7
                if (scanner.bytesLeft() < stuffingLength) {
                    scanner.setPosition(limit)
                    return@skipPack
                }
                scanner.skip(stuffingLength)
                if (scanner.bytesLeft() < 4) {
                    scanner.setPosition(limit)
                    return@skipPack
                }
                val bArr2 = scanner.data
                // Start code 443 introduces a system header. Its 16-bit length follows the code,
                // and the header is skipped whole.
                if (PeekUtil.peekInt(scanner.position, bArr2) == 443) {
                    scanner.skip(4)
                    val headerLength = scanner.readUnsignedShort()
                    if (scanner.bytesLeft() < headerLength) {
                        scanner.setPosition(limit)
                        return@skipPack
                    }
                    scanner.skip(headerLength)
                }
                while (scanner.bytesLeft() >= 4) {
                    val bArr3 = scanner.data
                    val startCode = PeekUtil.peekInt(scanner.position, bArr3)
                    // PES packets are consumed until the next pack start (442), the end code
                    // (441), or four bytes that do not begin with the 00 00 01 prefix.
                    if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                        break
                    }
                    scanner.skip(4)
                    if (scanner.bytesLeft() < 2) {
                        scanner.setPosition(limit)
                        break
                    }
                    val packetLength = scanner.readUnsignedShort()
                    // The jump is clamped to the limit, so a packet length that runs past the
                    // window simply ends the scan.
                    scanner.setPosition(Math.min(scanner.limit, scanner.position + packetLength))
                }
            }
            // lastEnd is the end of the last pack walked, whether or not that pack carried a time.
            // It feeds the -2 result.
            lastEnd = scanner.position
        }

        return if (lastTimestamp != -9223372036854775807L) {
            SeekSearchResult(-2, lastTimestamp, position + lastEnd)
        } else {
            SeekSearchResult.NOT_FOUND
        }
    }

    /**
     * Returns the spannable built by handleEmoji, or null if no emoji needed a span.
     */
    override fun result(): Any? {
        return this.first as EmojiSpannable?
    }

    /**
     * The token methods all lock on the object in second, so calls to contains, remove, removeAll
     * and tokenFor do not interleave on the registry.
     */
    fun contains(id: WorkGenerationalId): Boolean {
        synchronized(this@SharedStateHolder.second!!) {
            return ((this@SharedStateHolder.first as TokenRegistry).runs as LinkedHashMap<*, *>).containsKey(id)
        }
    }

    /**
     * Creates the codec by name inside a trace section, wraps it with the threads returned by the
     * first and second suppliers in that order, then initializes it with the config's format,
     * surface and crypto. If anything throws, the raw codec is released when no adapter exists
     * yet, otherwise the adapter is released, and the exception is rethrown.
     */
    @Throws(IOException::class)
    override fun createAdapter(config: CodecConfig): AsyncCodecAdapter {
        var adapter: AsyncCodecAdapter? = null
        val str = config.codecInfo.name
        var mediaCodec: MediaCodec? = null
        try {
            Tracing.beginSection("createCodec:" + str)
            mediaCodec = MediaCodec.createByCodecName(str)
            adapter = AsyncCodecAdapter(
                mediaCodec,
                (this@SharedStateHolder.first as HandlerThreadSupplier).get() as HandlerThread,
                (this@SharedStateHolder.second as HandlerThreadSupplier).get() as HandlerThread
            )
            Tracing.endSection()
            AsyncCodecAdapter.initialize(adapter, config.format, config.surface, config.crypto)
            return adapter
        } catch (e: Exception) {
            if (adapter == null) {
                mediaCodec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Arrays of 1024 elements or fewer are returned as they are. For example, with 3000 elements,
     * if the first strategy returns 1500 and the second returns 900, the loop stops and 900
     * elements come back without the fallback.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) return elements
        var result = elements
        @Suppress("UNCHECKED_CAST")
        val array = this@SharedStateHolder.first as Array<StackTrimmer>
        // The strategies run in order until one gets the size to 1024. If it is still over, the
        // fallback trims the array.
        for (i in array.indices) {
            val strategy = array[i]
            if (result.size <= 1024) break
            result = strategy.trim(elements)
        }
        return if (result.size > 1024) {
            (this@SharedStateHolder.second as FallbackTrimStrategy).trim(result)
        } else result
    }

    /**
     * Adds the name to the ordered list the first time it is seen. Returns its bucket, creating an
     * empty one if needed, so repeated calls with the same name share one list. The method locks
     * on this, like getResourceClasses.
     */
    @Synchronized
    fun getOrCreateBucket(s: String): MutableList<Any> {
        @Suppress("UNCHECKED_CAST")
        if (!(this.first as ArrayList<String>).contains(s)) {
            (this.first as ArrayList<String>).add(s)
        }
        @Suppress("UNCHECKED_CAST")
        var list = (second as HashMap<String, MutableList<Any>>)[s]
        if (list == null) {
            list = mutableListOf()
            (second as HashMap<String, MutableList<Any>>)[s] = list
        }
        return list
    }

    /**
     * Walks the buckets in name-list order and skips names that have no bucket. It collects each
     * distinct resourceClass from entries whose dataClass accepts cls1 and whose resourceClass is
     * a subtype of cls2, in order of first appearance.
     */
    @Synchronized
    fun getResourceClasses(cls1: Class<*>, cls2: Class<*>): ArrayList<Any> {
        val arrayList2 = ArrayList<Any>()
        @Suppress("UNCHECKED_CAST")
        for (str in this.first as ArrayList<String>) {
            val list = (second as HashMap<String, MutableList<DecoderEntry>>)[str] ?: continue
            for (entry in list) {
                if (entry.dataClass.isAssignableFrom(cls1) && cls2.isAssignableFrom(entry.resourceClass) && !arrayList2.contains(entry.resourceClass)) {
                    arrayList2.add(entry.resourceClass)
                }
            }
        }
        return arrayList2
    }

    fun removeAll(workSpecId: String): List<*> {
        synchronized(this@SharedStateHolder.second!!) { return (this@SharedStateHolder.first as TokenRegistry).removeAll(workSpecId) }
    }

    fun remove(id: WorkGenerationalId): StartStopToken? {
        synchronized(this@SharedStateHolder.second!!) { return (this@SharedStateHolder.first as TokenRegistry).remove(id) }
    }

    fun tokenFor(id: WorkGenerationalId): StartStopToken? {
        synchronized(this@SharedStateHolder.second!!) { return (this@SharedStateHolder.first as TokenRegistry).tokenFor(id) }
    }

    /**
     * Both suppliers are built from the same index, with 2 and 3 as their second argument.
     * createAdapter passes their threads in this order.
     */
    constructor(index: Int) {
        val supplier = HandlerThreadSupplier(index, 2)
        val supplier1 = HandlerThreadSupplier(index, 3)
        first = supplier
        second = supplier1
    }

    constructor(type: Int, name: String?, items: ArrayList<*>?, payload: ByteArray?) {
        // A null items list becomes the shared empty list, and any other list is wrapped
        // read-only. The payload is stored as given.
        first = if (items == null) Collections.EMPTY_LIST else Collections.unmodifiableList(items)
        second = payload
    }

    constructor(delegate: TokenRegistry) {
        first = delegate
        // The fresh Object is used only as the lock for the token methods.
        second = Any()
    }

    /**
     * A null spannable is allowed; handleEmoji creates one when the first span is needed.
     */
    constructor(spannable: EmojiSpannable?, spanFactory: FallbackTrimStrategy) {
        this.first = spannable
        second = spanFactory
    }
}
