/*
 * Replaces a file's whole content with a string, encoded as UTF-8.
 */
package files

import java.io.File

object FileUtils {
    @JvmStatic
    fun writeText(file: File, text: String) = file.writeText(text)
}
