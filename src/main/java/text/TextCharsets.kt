/*
 * Exposes UTF-8 as a static field that Java callers read directly.
 */
package text

import java.nio.charset.Charset

object TextCharsets {
    @JvmField
    val UTF_8: Charset = Charsets.UTF_8
}
