package com.pack.deeply.words.pages.bean

/** The display order of the video and game groups, as headers named after each service. */
data class ServerOrderType(
    val video: MutableList<Server>,
    val game: MutableList<Server>,
)
