package schema

/** Room's table description (androidx.room.util.TableInfo): name, columns, foreign keys, indices. */
typealias TableInfo = androidx.room.util.TableInfo

/** A column of a [TableInfo] (Room's TableInfo.Column). */
typealias ColumnInfo = androidx.room.util.TableInfo.Column

/** An index of a [TableInfo] (Room's TableInfo.Index). */
typealias IndexInfo = androidx.room.util.TableInfo.Index

/** A column with its primary-key position first, as the schema checks list it. */
fun ColumnInfo(primaryKeyPosition: Int, name: String, type: String, defaultValue: String?, notNull: Boolean, createdFrom: Int) =
    ColumnInfo(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom)

/** An index with its uniqueness last, as the schema checks list it. */
fun IndexInfo(name: String, columns: List<String>, orders: List<String>, unique: Boolean) =
    IndexInfo(name, unique, columns, orders)
