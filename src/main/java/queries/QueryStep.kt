package queries

import android.database.sqlite.SQLiteDatabase
import transport.EventContext

/** A step run on the store's database in a transaction (the store's query lambdas). Kind 23 loads the known transport contexts. */
class QueryStep(val kind: Int) {
    fun apply(db: SQLiteDatabase): Any? = db.rawQuery("SELECT DISTINCT backend_name, priority, extras FROM transport_contexts", arrayOf()).use {
        val contexts = ArrayList<EventContext>()
        while (it.moveToNext()) contexts.add(EventContext(it.getString(0), it.getInt(1), it.getBlob(2)))
        contexts
    }
}
