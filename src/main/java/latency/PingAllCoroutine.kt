package latency

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * Pings all proxies and analyzes their latency.
 * 
 * @param proxyNames List of proxy name pairs to ping (name and label)
 * @return Pair of (sortedAvailableServers, unavailableServers)
 */
suspend fun pingAll(proxyNames: ArrayList<Pair<String, String>>): Pair<List<String>, List<String>> {
    // All pings run concurrently on IO. awaitAll returns results in input order, and this waits
    // until every ping finishes.
    val results = coroutineScope {
        proxyNames.map { (name, label) ->
            async(Dispatchers.IO) {
                try {
                    val result = ProxyPinger.pingProxy(name)
                    when (result) {
                        is SuccessResult -> {
                            val delay = try {
                                // Try to parse delay from response
                                val jsonObj = JSONObject(result.response)
                                jsonObj.getInt("delay")
                            } catch (e: Exception) {
                                // 3999 lies outside 1..2998, so a success without a readable delay
                                // is counted as unavailable.
                                3999 // Used when the response has no readable delay
                            }
                            Triple(label, delay, true)
                        }
                        is ErrorResult -> {
                            // 3000 with false always lands in unavailable.
                            Triple(label, 3000, false)
                        }
                    }
                } catch (e: Exception) {
                    Triple(label, 3000, false)
                }
            }
        }.awaitAll()
    }
    
    val available = mutableListOf<Triple<String, Int, Boolean>>()
    val unavailable = mutableListOf<Triple<String, Int, Boolean>>()
    
    for (entry in results) {
        val delay = entry.second
        // Needs a successful ping and a delay of 1 to 2998. A delay of 0 or 2999 goes to
        // unavailable.
        if (entry.third && delay in 1..2998) {
            available.add(entry)
        } else {
            unavailable.add(entry)
        }
    }
    
    // Sort available servers by delay (lowest to highest)
    val sortedAvailable = available.sortedBy { it.second }.map { it.first }
    // Unavailable labels keep the input order and are not sorted.
    val unavailableLabels = unavailable.map { it.first }
    
    return Pair(sortedAvailable, unavailableLabels)
}
