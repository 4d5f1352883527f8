/*
 * Exercises several roles of one holder class, each picked by its constructor argument: an
 * MP4-embedded WebVTT sample parser, a raw SQL query binder, a WorkManager tag loader, Glide
 * model-loader factories, and a print-gated dispatcher with a pooled stream buffer. Each test
 * builds the holder for one role and checks only that role's output.
 */
package app.work

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import androidx.work.impl.WorkDatabase
import app.work.data.TypedHolder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ResourceLoader
import events.Dispatcher
import loader.LoaderRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rawquery.RawQuery
import reader.BufferPools
import sqlite.SqlProgram
import subtitle.ParseOptions
import subtitle.TimedCues
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class TypedHolderTest {
    /**
     * Builds an MP4-style box. It writes a 4-byte big-endian size that counts the 8 header bytes
     * plus the body, then the type as one byte per character, then the body. An empty body gives a
     * size of 8.
     */
    private fun box(type: String, body: ByteArray): ByteArray = ByteArrayOutputStream().also {
        DataOutputStream(it).apply { writeInt(body.size + 8); writeBytes(type); write(body) }
    }.toByteArray()

    @Test
    fun mp4WebvttSampleGivesCuesWithTextAndSettings() {
        val cue = box("vttc", box("sttg", "line:10% align:start".toByteArray()) + box("payl", " Hi <b>there</b> &amp; you ".toByteArray()))
        // An empty vtte box comes first, and an empty vttc box follows the full cue, so the sample
        // holds two vttc boxes.
        val sample = box("vtte", ByteArray(0)) + cue + box("vttc", ByteArray(0))
        val out = ArrayList<TimedCues>()
        TypedHolder(3).parse(sample, 0, sample.size, ParseOptions()) { out.add(it) }
        val cues = out.single().cues
        assertEquals(2, cues.size)
        // The expected text has the payload's outer spaces trimmed, the <b> tags dropped and &amp;
        // decoded.
        assertEquals("Hi there & you", cues[0].text)
        // The setting line:10% is expected as the fraction 0.1.
        assertEquals(0.1f, cues[0].line, 0.0001f)
        assertEquals("start", cues[0].align)
        assertEquals("", cues[1].text)
        // The same bytes parsed into a subtitle are expected to yield a single group.
        assertEquals(1, TypedHolder(3).parseToSubtitle(0, sample.size, sample).groups.size)
    }

    @Test
    fun rawQueryBindsEachPositionByItsTypeAndSkipsUnknownTypes() {
        // Positions are 1-based as in SQLite. The type codes here are 1 for a long, 3 for a
        // string, 5 for null and 9 for a code the binder is expected to skip.
        val query = RawQuery("SELECT ?, ?, ?, ?", 4).apply {
            argTypes[1] = 1; longArgs[1] = 7L
            argTypes[2] = 3; stringArgs[2] = "x"
            argTypes[3] = 9
            argTypes[4] = 5
        }
        val bound = ArrayList<String>()
        TypedHolder(query, 0).bindTo(object : SqlProgram {
            override fun bindLong(index: Int, value: Long) { bound += "$index=$value" }
            override fun bindDouble(index: Int, value: Double) { bound += "$index=$value" }
            override fun bindString(index: Int, value: String) { bound += "$index=$value" }
            override fun bindBlob(index: Int, value: ByteArray) { bound += "$index=blob" }
            override fun bindNull(index: Int) { bound += "$index=null" }
        })
        // Position 3, with type 9, binds nothing, so only three entries appear.
        assertEquals(listOf("1=7", "2=x", "4=null"), bound)
        assertEquals("SELECT ?, ?, ?, ?", TypedHolder(query, 0).getSql())
    }

    @Test
    fun workTagsAreLoadedOnlyForTheAskedSpecs() {
        val context = RuntimeEnvironment.getApplication()
        val db = WorkDatabase.create(context, Runnable::run, androidx.work.SystemClock(), true)
        val sql = db.openHelper.writableDatabase
        // Foreign keys are turned off so that WorkTag rows can be inserted without matching
        // WorkSpec rows.
        sql.execSQL("PRAGMA foreign_keys=OFF")
        for ((tag, id) in listOf("t1" to "a", "t2" to "a", "t3" to "b", "t4" to "c")) {
            sql.insert("WorkTag", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("tag", tag); put("work_spec_id", id) })
        }
        // Only specs a and b are asked for, so the tag of c must stay unloaded. The lists are
        // filled in place.
        val map = hashMapOf<String, ArrayList<Any>>("a" to ArrayList(), "b" to ArrayList())
        TypedHolder(db).loadTagsForSpecs(map)
        assertEquals(setOf("t1", "t2"), map["a"]!!.toSet())
        assertEquals(listOf<Any>("t3"), map["b"])
        db.close()
    }

    @Test
    fun loaderFactoryKinds() {
        val context = RuntimeEnvironment.getApplication()
        val registry = object : LoaderRegistry {
            // Any loader the factory asks this registry for comes from a content-resolver holder's
            // factory.
            override fun <M : Any, D : Any> loaderFor(model: Class<M>, data: Class<D>): ModelLoader<M, D> =
                @Suppress("UNCHECKED_CAST") (TypedHolder(context.contentResolver, 0).create(this) as ModelLoader<M, D>)
        }
        assertTrue(TypedHolder(context.resources, 28).create(registry) is ResourceLoader<*>)
        val uri = Uri.parse("content://app/file")
        @Suppress("UNCHECKED_CAST")
        val loader = TypedHolder(context.contentResolver, 0).create(registry) as ModelLoader<Uri, Any>
        // For a content URI the fetcher is expected to deliver an InputStream.
        assertSame(InputStream::class.java, loader.buildLoadData(uri, 1, 1, Options())!!.fetcher.dataClass)
    }

    @Test
    fun dispatchOnlyWhenPrintIsOnAndBufferGoesBackToThePool() {
        val holder = TypedHolder(18)
        // With the flag false nothing is sent, so only 2 reaches the Dispatcher.
        holder.dispatchIfEnabled(1, false)
        holder.dispatchIfEnabled(2, true)
        assertEquals(listOf(2), (holder.payload as Dispatcher).sent)

        val streamHolder = TypedHolder(ByteArrayInputStream(ByteArray(0)))
        val array = (streamHolder.payload as reader.StreamReader).byteBuffer.array()
        // Flushing returns the reader's byte array to the shared pool, so the next acquire hands
        // back that same array.
        streamHolder.flushBuffer()
        assertSame(array, BufferPools.bytes.acquire())
    }
}
