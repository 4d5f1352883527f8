package app.pages

import android.util.Base64
import app.BuildConfig
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object StringDecoder {
    /**
     * 安全 Base64 解码
     */
    fun decodeBase64(encoded: String): String = runCatching {
        // Invalid Base64 throws here and is turned into an empty string.
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        String(bytes, Charsets.UTF_8)
    }.getOrDefault("")


    // 大小写互换、反转、字符减 2 后做 Base64 解码，再用 AES 解密
    fun decodeSecret(encodedValue: String?): String {
        if (encodedValue.isNullOrEmpty()) return ""
        return runCatching {
            val key = SecretKeySpec(Base64.decode("GvbFyoPYo99cQUvirLkryC==", Base64.DEFAULT),"AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
                init(Cipher.DECRYPT_MODE, key)
            }

            val base64Cipher = encodedValue.map {
                when {
                    it.isUpperCase() -> it.lowercaseChar()
                    it.isLowerCase() -> it.uppercaseChar()
                    else -> it
                }
            }.joinToString("")
            // Example: "Ab" swaps to "aB", reverses to "Ba", then shifts to "@_" because 'B' (66)
            // becomes '@' (64) and 'a' (97) becomes '_' (95).
            val xorProcess = StringBuilder(base64Cipher).reverse().map { if (it >= '\u0002') it - 2 else it }.joinToString("")
            val bytes = Base64.decode(xorProcess, Base64.DEFAULT)
            // Bad padding or a wrong-length input throws here, which yields an empty string.
            val decrypted = cipher.doFinal(bytes)
            String(decrypted, Charsets.UTF_8)
        }.getOrDefault("")
    }


    val secretKey: String
            by lazy {
               // Read once on first use; NetUtils sends it as a request header.
               return@lazy BuildConfig.AppKey
            }
}
