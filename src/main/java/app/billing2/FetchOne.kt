package app.billing2

import okhttp3.Request

private val ipv4Pattern = Regex("^(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)){3}$")
private val ipv6Pattern = Regex("^(([0-9A-Fa-f]{1,4}:){1,7}[0-9A-Fa-f]{0,4}|::([0-9A-Fa-f]{1,4}:){0,5}[0-9A-Fa-f]{1,4})$")

/** One public-IP fetch (the job FetchPublicIp.java holds): the trimmed body if it is an IPv4/IPv6 literal, else throws. */
internal fun fetchOne(url: String): String? {
    val request = Request.Builder().url(url).get().header("User-Agent", "PublicIpFetcher/1.0").build()
    IpFetcher.dispatcher.value.newCall(request).execute().use { response ->
        check(response.isSuccessful) { "HTTP ${response.code} @ $url" }
        val ip = response.body?.string()?.trim().orEmpty()
        check(ipv4Pattern.matches(ip) || ipv6Pattern.matches(ip)) { "Invalid IP '$ip' @ $url" }
        return ip
    }
}
