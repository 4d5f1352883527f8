package app.background

import java.util.Base64

/**
 * The part of the core config builder the server list needs (the full builder waits in pending/
 * for the VPN issue): reading back an outbound tag written as Base64("host+type+country+city+id").
 */
object SingBoxConfig {
    data class ServerTag(val host: String, val protocol: String, val country: String, val city: String, val id: String)

    /** The node an outbound tag names, or null for a tag not in that form. */
    fun findEntry(tag: String): ServerTag? = runCatching {
        val parts = String(Base64.getDecoder().decode(tag), Charsets.UTF_8).split("+")
        if (parts.size >= 4) ServerTag(parts[0], parts[1], parts[2], parts[3], parts.getOrElse(4) { "" }) else null
    }.getOrNull()
}
