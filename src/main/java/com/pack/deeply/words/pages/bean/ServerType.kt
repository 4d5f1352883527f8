package com.pack.deeply.words.pages.bean

/** The sections of the server list a server appears in. */
enum class ServerType {
    Location,
    Video,
    Game,
}
