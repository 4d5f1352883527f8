package com.pack.deeply.words.pages.bean

import io.nekohasekai.libbox.OutboundGroup

/** An outbound group of the running core: its tag and the outbound it has selected. */
class Group(group: OutboundGroup) {
    val tag: String = group.tag
    val selected: String = group.selected
}
