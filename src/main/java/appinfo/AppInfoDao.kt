package appinfo

/** The appinfo table's DAO as the database builds it; the app calls none of its queries. */
class AppInfoDao(val flags: Int)
