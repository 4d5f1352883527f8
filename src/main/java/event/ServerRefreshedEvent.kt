package event

/** The server list was fetched anew. */
class ServerRefreshedEvent
