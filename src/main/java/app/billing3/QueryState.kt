package app.billing3

/** State of the exit-IP query of the advanced tab. */
enum class QueryState { QuerySuccess, QueryING, QueryFailed }
