package sqlite

/** A query that binds its own arguments. */
interface SqlQuery {
    fun getSql(): String
    fun bindTo(statement: SqlProgram)
}

/** A compiled statement's argument slots, by 1-based position. */
interface SqlProgram {
    fun bindLong(index: Int, value: Long)
    fun bindDouble(index: Int, value: Double)
    fun bindString(index: Int, value: String)
    fun bindBlob(index: Int, value: ByteArray)
    fun bindNull(index: Int)
}
