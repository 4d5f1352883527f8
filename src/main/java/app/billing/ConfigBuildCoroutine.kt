/*
 * Builds the proxy JSON config on disk from a template file and the current server lists, and
 * returns whether a config was written. A port lookup and a server-list refresh start first. The
 * refresh is joined before any list is read, and the port becomes ServerState.proxyPort. The
 * server_order_switch preference chooses between a legacy layout, which appends nodes to the
 * caller's outbounds array, and a newer layout, which rebuilds the outbounds list from template
 * entries, server nodes and a backup selector. In the newer layout, SingBoxConfig.addServerNode
 * fills shared accumulators that later feed the urltest groups, the backup selector,
 * ServerState.recentServers and applyDirectNodes.
 */
package app.billing

import app.background.LogFileUtils
import app.background.SingBoxConfig
import app.background.RegionGate
import app.billing2.ServerListManager
import app.AppContext
import app.pages.AppSettings
import app.pages.ServerState
import util.WebViewInflater
import com.pack.deeply.words.pages.bean.Server
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns true only after the config file has been rewritten, and false leaves the file unchanged.
 * Because the body runs in coroutineScope, a failure in either child task cancels the other and
 * propagates to the caller.
 */
suspend fun configBuildCoroutine(
    configFile: File,
    proxyOutbounds: JSONArray,
    tcoInputServer: List<Server>?
): Boolean = coroutineScope {
    // ۱. تسک استارت‌آپ (دریافت پورت)
    val startupDeferred = async { startupCoroutine() }

    // ۲. تسک لیست سرورها
    val updateJob = launch { ServerListManager.refreshServers() }

    // ۳. منتظر موندن برای همگام‌سازی دیتا
    updateJob.join()

    val configPort = startupDeferred.await()

    // A null port from the startup task falls back to 9090, and the clash API controller address
    // below uses the same fallback.
    ServerState.proxyPort = configPort ?: 9090

    // The preference defaults to true, so the newer layout is used unless it has been explicitly
    // turned off.
    val useDirectOutbound = AppContext.prefs().getBoolean("server_order_switch", true)
    if (!useDirectOutbound) {
        // Legacy layout: the server nodes are appended to the given outbounds array itself
        val legacyBaseConfig = JSONObject(configFile.readText(Charsets.UTF_8))
        legacyBaseConfig.put("outbounds", proxyOutbounds)
        val legacyOutbounds = legacyBaseConfig.optJSONArray("outbounds") ?: JSONArray()
        val legacyTags = LinkedHashSet<String>()
        // For the fast server, the node list comes from ServerListManager filtered by VIP status;
        // otherwise the explicit ServerState.serverList is used.
        val legacyServers: List<Server> = if (ServerState.isFastServer(ServerState.currentServer)) {
            val nowMillis = System.currentTimeMillis()
            // The device clock is shifted by the NTP offset, and the stored VIP expiration must be
            // strictly later than this corrected time to count as VIP.
            val nowUtc = nowMillis + AppSettings.ntpOffsetMs
            ServerListManager.getServersForUser(
                WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time") > nowUtc
            )
        } else {
            ServerState.serverList
        }
        val legacyTagAndHost = LinkedHashSet<String>()
        val legacyDirectHosts = LinkedHashSet<String>()
        for (server in legacyServers) {
            for (config in server.serverConfigList) {
                val type = config.type
                // WireGuard configs are dropped only when RegionGate bans them, and every other
                // type passes; the type match ignores case.
                if (!RegionGate.shouldBanWireguard() || !type.equals("wireguard", ignoreCase = true)) {
                    // If fixing the WireGuard local address throws, the untouched config text is
                    // used instead.
                    val configText = runCatching {
                        if (config.type.equals("wireguard", ignoreCase = true)) {
                            SingBoxConfig.fixWireguardLocalAddress(config.config)
                        } else {
                            config.config
                        }
                    }.getOrElse { config.config }
                    // Any exception here skips just this one config, and earlier nodes and later
                    // servers are still added.
                    try {
                        val node = JSONObject(configText)
                        val tag = SingBoxConfig.buildTag(server, config.type)
                        node.put("type", config.type)
                        node.put("tag", tag)
                        legacyOutbounds.put(node)
                        legacyTags.add(tag)
                        val host = node.optString("server")
                        if (!host.isBlank() && !SingBoxConfig.isIpv4Address(host)) {
                            legacyDirectHosts.add(host)
                        }
                        // Entries are stored as "tag,host" strings and become
                        // ServerState.recentServers when at least one node was added.
                        legacyTagAndHost.add(tag + "," + server.host)
                    } catch (e: Exception) {
                        // nodes with an invalid config are skipped
                    }
                }
            }
        }
        // emptyServer is set to the current server before the result is known, so it changes even
        // when no config gets written.
        ServerState.emptyServer = ServerState.currentServer
        // With no usable node the function returns false and the file is not touched.
        val updatedConfig = if (legacyTags.isNotEmpty()) {
            ServerState.recentServers = legacyTagAndHost
            val (interval, tolerance) = SingBoxConfig.selectHobLimit()
            val legacyOutboundCount = legacyOutbounds.length()
            // The loop stops at the AdBlock selector, so any urltest group placed after it keeps
            // its old member list, interval and tolerance.
            for (legacyIndex in 0 until legacyOutboundCount) {
                val legacyItem = proxyOutbounds.optJSONObject(legacyIndex) ?: continue
                val legacyItemType = legacyItem.optString("type")
                val legacyItemTag = legacyItem.optString("tag")
                // Every urltest group gets all collected node tags in insertion order, plus the
                // interval and tolerance from selectHobLimit.
                if (legacyItemType == "urltest") {
                    val legacyLocations = JSONArray()
                    legacyTags.forEach { locationName -> legacyLocations.put(locationName) }
                    legacyItem.put("outbounds", legacyLocations)
                    legacyItem.put("interval", interval)
                    legacyItem.put("tolerance", tolerance)
                }
                if (legacyItemType == "selector" && legacyItemTag == "AdBlock") {
                    // The AdBlock selector defaults to REJECT when ad blocking is on, and to
                    // fastlocation otherwise.
                    legacyItem.put("default", if (AppSettings.isUseAdblock()) "REJECT" else "fastlocation")
                    break
                }
            }
            legacyBaseConfig.put("outbounds", legacyOutbounds)
            SingBoxConfig.applyTunDnsSettings(legacyBaseConfig)
            SingBoxConfig.addInbounds(legacyBaseConfig)
            // toString(2) pretty-prints with a two-space indent, and the replace undoes org.json's
            // escaping of forward slashes, so "a\/b" is written as "a/b".
            SingBoxConfig.applyDirectNodes(legacyBaseConfig, legacyDirectHosts).toString(2).replace("\\/", "/")
        } else {
            ""
        }
        if (updatedConfig.isEmpty()) {
            return@coroutineScope false
        }
        configFile.writeText(updatedConfig)
        return@coroutineScope true
    }
    // In the newer layout, the template's outbounds are replaced by a freshly assembled array
    // rather than appended to.
    val tcoHobCombinationResult = configFile.readText(Charsets.UTF_8)
    val tcoBaseConfig = JSONObject(tcoHobCombinationResult)
    // These sets are shared with addServerNode: tcoHobInfoArray becomes recentServers,
    // tcoOutboundHobNode feeds the backup selector, hobNodeTagAndServer goes to applyDirectNodes,
    // serverOutbounds fills the urltest groups, and tcoMarketInboundHobData holds the node objects
    // appended to outbounds.
    val tcoHobInfoArray = LinkedHashSet<String>()
    val tcoOutboundHobNode = LinkedHashSet<String>()
    val hobNodeTagAndServer = LinkedHashSet<String>()
    val serverOutbounds = LinkedHashSet<String>()
    val tcoMarketInboundHobData = JSONArray()
    // A non-null input list marks a temporary chain: it replaces the full server list and leaves
    // the area list empty.
    val tcoFilteredServers = tcoInputServer ?: ServerListManager.getServers()
    val isTemporaryChain = tcoInputServer != null
    val bypassRuleHobData: List<Server> =
        if (isTemporaryChain) emptyList() else ServerListManager.getAreaServers()
    val nowMillis = System.currentTimeMillis()
    val nowUtc = nowMillis + AppSettings.ntpOffsetMs
    val isVipUser =
        WebViewInflater.readLong(
            0L,
            AppContext.prefs(),
            "vip_expiration_time"
        ) > nowUtc
    // protocolName is reset here, and nothing in this function sets it again.
    ServerState.protocolName = ""
    // For the fast server, nodes are chosen by quota from the area list and the full list;
    // otherwise the user's chosen servers are used directly.
    if (ServerState.isFastServer(ServerState.currentServer)) {
        val effectiveHobServers: List<Server> = if (bypassRuleHobData.isEmpty() && !isTemporaryChain) {
            // The match is a substring test on the lowercased code, so "IR" selects the "ir" list.
            // Bundled lists are used only when the area list is empty and the chain is not temporary.
            if (AppSettings.getCountryCode().lowercase().contains("ir")) {
                ServerListManager.parseServers(ServerListManager.readSingboxAsset("area_servers_ir"))
            } else if (AppSettings.getCountryCode().lowercase().contains("ru")) {
                // This is checked only after ir fails, so a code containing both ir and ru uses
                // the ir list.
                ServerListManager.parseServers(ServerListManager.readSingboxAsset("area_servers_ru"))
            } else if (AppSettings.getCountryCode().lowercase().contains("tm")) {
                ServerListManager.parseServers(ServerListManager.readSingboxAsset("area_servers_tm"))
            } else {
                emptyList()
            }
        } else {
            bypassRuleHobData
        }
        (effectiveHobServers).let { tcoHobEffectiveAreaServer ->
            if (tcoHobEffectiveAreaServer.isEmpty()) {
                // With no area servers, VIP users get the first 50 servers as main nodes and no
                // backups.
                if (isVipUser) {
                    tcoFilteredServers.take(50).forEach { server ->
                        server.serverConfigList.forEach { config ->
                            SingBoxConfig.addServerNode(
                                tcoMarketInboundHobData,
                                hobNodeTagAndServer,
                                serverOutbounds,
                                isVipUser,
                                tcoOutboundHobNode,
                                tcoHobInfoArray,
                                server,
                                config,
                                isMainHob = true
                            )
                        }
                    }
                } else {
                    // Free users get up to 30 non-VIP servers as main nodes.
                    val freeServers = tcoFilteredServers.asSequence()
                        .filter { you -> !you.isVip }
                        .take(30)
                        .toList()
                    val excludedServerHostArray =
                        freeServers.map { you -> you.host }.toSet()
                    freeServers.forEach { server ->
                        server.serverConfigList.forEach { config ->
                            SingBoxConfig.addServerNode(
                                tcoMarketInboundHobData,
                                hobNodeTagAndServer,
                                serverOutbounds,
                                isVipUser,
                                tcoOutboundHobNode,
                                tcoHobInfoArray,
                                server,
                                config,
                                isMainHob = true
                            )
                        }
                    }
                    // Backups are up to 20 servers whose host is not among the free main hosts,
                    // VIP servers included; they are added with isMainHob false and their hosts
                    // are recorded in ruleSetTags.
                    val vipRemoteServers =
                        tcoFilteredServers.asSequence()
                            .filter { you -> you.host !in excludedServerHostArray }
                            .take(20)
                            .toList()
                    vipRemoteServers.forEach { server ->
                        server.serverConfigList.forEach { config ->
                            SingBoxConfig.ruleSetTags.add(server.host)
                            SingBoxConfig.addServerNode(
                                tcoMarketInboundHobData,
                                hobNodeTagAndServer,
                                serverOutbounds,
                                isVipUser,
                                tcoOutboundHobNode,
                                tcoHobInfoArray,
                                server,
                                config,
                                isMainHob = false
                            )
                        }
                    }
                    // Fewer than 20 backups clears ruleSetTags completely, including the hosts
                    // just added, so 12 backups leave the set empty.
                    if (vipRemoteServers.size < 20) {
                        SingBoxConfig.ruleSetTags.clear()
                    }
                }
            } else {
                if (isVipUser) {
                    // For VIP users with area servers, the first 7 area servers always go in,
                    // whatever their VIP flag.
                    val excludedHostIpSet = LinkedHashMap<String, Server>(100)
                    tcoHobEffectiveAreaServer.take(7).forEach { server -> SingBoxConfig.putServerIfAbsent(excludedHostIpSet, server) }
                    if (excludedHostIpSet.size < 50) {
                        // This pass adds every remaining non-VIP area server with no cap, so the
                        // map can already hold more than 50 before the next step.
                        tcoHobEffectiveAreaServer.asSequence().drop(7).filter { you -> !you.isVip }.forEach { server -> SingBoxConfig.putServerIfAbsent(excludedHostIpSet, server) }
                    }
                    // The VIP top-up checks the size before each server, so 7 plus 10 area servers
                    // leave room for 33 VIP servers from the full list.
                    if (excludedHostIpSet.size < 50) {
                        for (server in tcoFilteredServers) {
                            if (excludedHostIpSet.size >= 50) break
                            if (server.isVip) {
                                SingBoxConfig.putServerIfAbsent(excludedHostIpSet, server)
                            }
                        }
                    }
                    excludedHostIpSet.values.toList().forEach { value ->
                        value.serverConfigList.forEach { tcoServerConfigInfo ->
                            SingBoxConfig.addServerNode(
                                tcoMarketInboundHobData,
                                hobNodeTagAndServer,
                                serverOutbounds,
                                isVipUser,
                                tcoOutboundHobNode,
                                tcoHobInfoArray,
                                value,
                                tcoServerConfigInfo,
                                isMainHob = true
                            )
                        }
                    }
                } else {
                    // For free users with area servers, all non-VIP area servers are keyed by
                    // host, so a repeated host keeps its first position but holds the later server
                    // object.
                    val excludedHostIpSet = LinkedHashMap<String, Server>()
                    tcoHobEffectiveAreaServer.filter { !it.isVip }.forEach { server -> excludedHostIpSet.put(server.host, server) }
                    if (excludedHostIpSet.size < 30) {
                        // The top-up brings the main set to 30, so 12 area servers take 18 more
                        // non-VIP servers with new hosts; with 30 or more area servers nothing is
                        // added.
                        tcoFilteredServers.asSequence().filter { you -> !you.isVip && !excludedHostIpSet.containsKey(you.host) }.take(30 - excludedHostIpSet.size).forEach { server -> excludedHostIpSet.put(server.host, server) }
                    }
                    excludedHostIpSet.values.forEach { value -> value.serverConfigList.forEach { tcoServerConfigInfo -> SingBoxConfig.addServerNode(tcoMarketInboundHobData, hobNodeTagAndServer, serverOutbounds, isVipUser, tcoOutboundHobNode, tcoHobInfoArray, value, tcoServerConfigInfo, isMainHob = true) } }
                    val excludedHosts = excludedHostIpSet.keys
                    // Backups are up to 20 servers whose host is outside the main set, VIP servers
                    // included; keys is a live view of a map that no longer changes here.
                    val backupServers = tcoFilteredServers.asSequence().filter { it.host !in excludedHosts }.take(20).toList()
                    backupServers.forEach { server -> server.serverConfigList.forEach { tcoServerConfigInfo -> SingBoxConfig.ruleSetTags.add(server.host); SingBoxConfig.addServerNode(tcoMarketInboundHobData, hobNodeTagAndServer, serverOutbounds, isVipUser, tcoOutboundHobNode, tcoHobInfoArray, server, tcoServerConfigInfo, isMainHob = false) } }
                    // As in the branch above, fewer than 20 backups empties ruleSetTags.
                    if (backupServers.size < 20) {
                        SingBoxConfig.ruleSetTags.clear()
                    }
                }
            }
        }
    } else {
        val finalCurrentServer = ServerState.currentServer
        val finalSelectedServer = ServerState.serverList

        // When the list is loaded, every chosen server contributes nodes; otherwise only the
        // current server does.
        if (ServerState.isLoaded) {
            (finalSelectedServer).forEach { hobServerWrapperData ->
                hobServerWrapperData.serverConfigList.forEach { hobWrapperServerConfigData ->
                    SingBoxConfig.addServerNode(
                        tcoMarketInboundHobData,
                        hobNodeTagAndServer,
                        serverOutbounds,
                        isVipUser,
                        tcoOutboundHobNode,
                        tcoHobInfoArray,
                        hobServerWrapperData,
                        hobWrapperServerConfigData,
                        isMainHob = true
                    )
                }
            }
        } else {
            (finalCurrentServer).serverConfigList.forEach { hobServerConfigData ->
                SingBoxConfig.addServerNode(
                    tcoMarketInboundHobData,
                    hobNodeTagAndServer,
                    serverOutbounds,
                    isVipUser,
                    tcoOutboundHobNode,
                    tcoHobInfoArray,
                    finalCurrentServer,
                    hobServerConfigData,
                    isMainHob = true
                )
            }
        }
        // Only free users get backups in this branch. Hosts in serverList are excluded even when
        // only the current server was added, and so are hosts already in ruleSetTags.
        if (!isVipUser) {
            val mainServerHostSetData = finalSelectedServer.map { it.host }.toSet()
            val findFifthHobData = tcoFilteredServers
                .filter { it.host !in mainServerHostSetData && it.host !in SingBoxConfig.ruleSetTags }
                .take(20)
            findFifthHobData.forEach { tcoItem ->
                tcoItem.serverConfigList.forEach { hobServerConfigData ->
                    SingBoxConfig.addServerNode(
                        tcoMarketInboundHobData,
                        hobNodeTagAndServer,
                        serverOutbounds,
                        isVipUser,
                        tcoOutboundHobNode,
                        tcoHobInfoArray,
                        tcoItem,
                        hobServerConfigData,
                        isMainHob = false
                    )
                }
            }
            val findFifthHobFinalCount = findFifthHobData.size
            // Fewer than 20 backups clears ruleSetTags, the same set used as an exclusion filter
            // just above.
            if (findFifthHobFinalCount < 20) {
                SingBoxConfig.ruleSetTags.clear()
            }
        }
    }
    ServerState.emptyServer = ServerState.currentServer
    // Without any urltest member the build returns false and the file is not rewritten, although
    // emptyServer has already changed.
    if (!serverOutbounds.isEmpty()) {
        ServerState.recentServers = tcoHobInfoArray
        val tcoOutboundLocationHobLink = JSONArray()
        val (interval, tolerance) = SingBoxConfig.selectHobLimit()
        // Outbounds are rebuilt in this order: template entries, then server nodes, then a new
        // backup selector.
        val tcoHobInfoCountOne = proxyOutbounds.length()
        for (tcoIndexItem in 0 until tcoHobInfoCountOne) {
            val tcoOutboundItemObject = proxyOutbounds.optJSONObject(tcoIndexItem) ?: continue
            val tcoOutboundItemType = tcoOutboundItemObject.optString("type")
            val tcoOutboundItemTag = tcoOutboundItemObject.optString("tag")
            // Any template backup selector is dropped, so only the freshly built one, if any,
            // appears.
            if (tcoOutboundItemType == "selector" && tcoOutboundItemTag == "backup") {
                continue
            }
            when (tcoOutboundItemType) {
                "urltest" -> {
                    val tcoItemLocationHobData = JSONArray()
                    // Unlike the legacy loop, this one keeps going after the AdBlock selector, so
                    // every urltest group gets the collected tags, interval and tolerance.
                    serverOutbounds.forEach { locationName -> tcoItemLocationHobData.put(locationName) }
                    tcoOutboundItemObject.put("outbounds", tcoItemLocationHobData)
                    tcoOutboundItemObject.put("interval", interval)
                    tcoOutboundItemObject.put("tolerance", tolerance)
                }
            }
            if (tcoOutboundItemType == "selector" && tcoOutboundItemTag == "AdBlock") {
                val tcoOutboundDefaultHobInfo = if (AppSettings.isUseAdblock()) {
                    "REJECT"
                } else {
                    "fastlocation"
                }

                tcoOutboundItemObject.put("default", tcoOutboundDefaultHobInfo)
            }
            tcoOutboundLocationHobLink.put(tcoOutboundItemObject)
        }
        for (tcoLocationHobIndexItem in 0 until tcoMarketInboundHobData.length()) {
            tcoOutboundLocationHobLink.put(tcoMarketInboundHobData.getJSONObject(tcoLocationHobIndexItem))
        }
        // The backup selector is added only when addServerNode recorded at least one entry in
        // tcoOutboundHobNode.
        if (tcoOutboundHobNode.isNotEmpty()) {
            tcoOutboundLocationHobLink.put(JSONObject().apply {
                put("type", "selector")
                put("tag", "backup")
                val outboundsArray = JSONArray()
                tcoOutboundHobNode.forEach { outboundsArray.put(it) }
                put("outbounds", outboundsArray)
            })
        }
        val tcoOutboundHobWriteAction = tcoOutboundLocationHobLink
        tcoBaseConfig.put("outbounds", tcoOutboundHobWriteAction)
        SingBoxConfig.applyTunDnsSettings(tcoBaseConfig)
        SingBoxConfig.addInbounds(tcoBaseConfig)
        // Missing experimental and clash_api objects are created and attached, so the controller
        // address can always be set.
        val experimental = tcoBaseConfig.optJSONObject("experimental") ?: JSONObject().also {
            tcoBaseConfig.put("experimental", it)
        }
        val clashApi = experimental.optJSONObject("clash_api") ?: JSONObject().also {
            experimental.put("clash_api", it)
        }
        var emulator = clashApi.optString("external_controller", "").trim()
        if (emulator.isNotEmpty() && emulator.contains(":")) {
            emulator = emulator.substringBefore(":")
        } else if (emulator.isEmpty()) {
            emulator = "127.0.0.1"
        }
        clashApi.put("external_controller", "$emulator:${configPort ?: 9090}")
        val log = tcoBaseConfig.optJSONObject("log") ?: JSONObject().also {
            tcoBaseConfig.put("log", it)
        }
        // Logging is on for this build only when loggingEnabled was set. The flag is then reset,
        // so the next build disables logging unless it is set again.
        log.put("disabled", !LogFileUtils.loggingEnabled)
        LogFileUtils.loggingEnabled = false
        // The entries collected by addServerNode go to applyDirectNodes before serializing, with
        // the same slash unescaping as the legacy path.
        val tcoSourceData = SingBoxConfig.applyDirectNodes(tcoBaseConfig, hobNodeTagAndServer)
        val tcoConfigModified = tcoSourceData.toString(2).replace("\\/", "/")
        return@coroutineScope if (tcoConfigModified.isEmpty()) {
            false
        } else {
            configFile.writeText(tcoConfigModified)
            true
        }
    } else {
        return@coroutineScope false
    }
}
