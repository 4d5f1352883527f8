/*
 * Edits sing-box JSON configs for the tunnel: it loads a template from assets, writes it under the
 * app's files directory, and rewrites its route and DNS sections for per-app and per-site split
 * routing, ad blocking, a direct bypass for server hosts, the TUN inbound and the custom resolver.
 * prepareConfigFile writes the template with the ads rule-set path, then may call
 * updateConfigFile, which applies the ad rules, patches resolver addresses and then takes one of
 * three routing paths: the smart-category rewrite, the VIP custom-rule rewrite, or a reset that
 * strips user rules. rewriteConfigFile must run its steps in order, because applyDomainRules
 * creates the inline rule set that the rules added later by applyDnsRules and applyVpnRules point
 * at. Outbound tags come from buildTag and are read back by parseTag, using the shared counter and
 * random source held in this object.
 */
package app.background

import android.content.res.AssetManager
import android.support.v4.media.session.CommonUtils
import app.AppContext
import app.pages.AppSettings
import app.pages.ServerState
import app.tasks3.AnalyticsHub
import app.wifi.security.DnsUtils
import com.pack.deeply.words.pages.bean.RuleItemInfo
import com.pack.deeply.words.pages.bean.Server
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

object SingBoxConfig {

    /**
     * Insertion-ordered, so iterating it yields tags in the order they were first added, and
     * re-adding a tag does not move it.
     */
    val ruleSetTags = LinkedHashSet<String>()

    /**
     * Built on first access, so AppContext.prefs() has to be usable by the time any method here
     * reads the routing switches or the user lists.
     */
    val prefs: AppRulePrefs by lazy { AppRulePrefs(AppContext.prefs()) }

    /**
     * Rebuilds route.rules in a fixed order: kept sniff, hijack and ads rules; the smart rule; one
     * rule per catalog rule set; existing logical rules; then the remaining inline rules that are
     * not user-derived. It also sets the opposite outbound as route.final.
     */
    fun applyVpnRules(
        route: JSONObject,
        isVpn: Boolean,
        allPackageNames: Set<String>,
        smartPresent: Boolean
    ) {
        // In use-VPN mode, traffic that matches the user's lists goes to fastlocation and
        // everything else goes DIRECT. Skip mode swaps the two, so final is always the outbound
        // that listed traffic does not use.
        route.put("final", if (isVpn) "DIRECT" else "fastlocation")

        val ruleTag = if (isVpn) "rule_use_vpn" else "rule_skip_vpn"
        val userKeyOutbound = if (isVpn) "fastlocation" else "DIRECT"

        // Only names found among the catalog's package names get a rule. For example, input
        // {"a","x"} with a catalog holding "a" emits a rule for "a" only. rewriteConfigFile passes
        // its rule-set names here.
        val knownPackages = RuleRepository.defaultRules.map { it.packageName }.toSet()
        val installedUserPackages = allPackageNames.filter { it in knownPackages }

        val rulesArr = route.optJSONArray("rules") ?: JSONArray()

        val adRules = mutableListOf<JSONObject>()
        val userLogicalRules = mutableListOf<JSONObject>()
        val userInlineRules = mutableListOf<JSONObject>()

        // Every object rule goes into exactly one of three buckets. Non-object entries are
        // dropped. Within each bucket the rules keep their original relative order.
        for (i in 0 until rulesArr.length()) {
            val rule = rulesArr.optJSONObject(i) ?: continue
            val isSniffRule = rule.optString("action") == "sniff"
            // A rule counts as a DNS hijack only when protocol is dns and action is hijack-dns.
            // The protocol alone is not enough.
            val isHijackDns = rule.optString("protocol") == "dns" && rule.optString("action") == "hijack-dns"
            val isAdRule = rule.optString("rule_set") == "category-ads-all"
            when {
                // These infrastructure rules stay at the top, so sniffing, DNS hijack and ad
                // blocking are matched before any user routing.
                isSniffRule || isHijackDns || isAdRule -> adRules.add(rule)
                rule.optString("type") == "logical" -> userLogicalRules.add(rule)
                else -> userInlineRules.add(rule)
            }
        }

        val newRules = JSONArray()

        adRules.forEach { newRules.put(it) }

        // smartPresent is true when applyDomainRules built the inline set tagged ruleTag. The rule
        // is only added then, so it never points at a rule set that does not exist.
        if (smartPresent) {
            val smartRule = JSONObject().apply {
                put("rule_set", ruleTag)
                put("outbound", userKeyOutbound)
            }
            newRules.put(smartRule)
        }

        for (tag in installedUserPackages) {
            val pkgRule = JSONObject().apply {
                put("rule_set", tag)
                put("outbound", userKeyOutbound)
            }
            newRules.put(pkgRule)
        }

        // Logical rules are edited in place and sent to the same outbound as route.final, that is,
        // the side listed traffic does not use.
        userLogicalRules.forEach { rule ->
            rule.put("outbound", if (isVpn) "DIRECT" else "fastlocation")
            newRules.put(rule)
        }

        userInlineRules.forEach { rule ->
            val hasPackageName = rule.has("package_name")
            val hasDomain = rule.has("domain")
            val hasDomainKeyword = rule.has("domain_keyword")
            val hasDomainSuffix = rule.has("domain_suffix")
            val ruleSetStr = rule.optString("rule_set")
            val isUserRuleInline = ruleSetStr == "rule_use_vpn" || ruleSetStr == "rule_skip_vpn"
            val isBlocked = ruleSetStr in RuleRepository.blockedCategories

            // A rule is dropped when it carries package or domain matchers, points at either user
            // tag, or points at a blocked category. A rerun therefore replaces the smart rule
            // instead of stacking a second copy.
            if ((hasPackageName || hasDomain || hasDomainKeyword || hasDomainSuffix) ||
                isUserRuleInline ||
                isBlocked
            ) {
                return@forEach
            }
            newRules.put(rule)
        }

        route.put("rules", newRules)
    }

    /**
     * Makes sure the direct_nodes inline rule set holds the given hosts. It then places one route
     * rule (to DIRECT) and one DNS rule (to dns_direct) for it, each just after the first ads
     * rule. Missing route, dns or rules containers are created along the way.
     */
    fun addDirectNodes(content: JSONObject, directNodes: LinkedHashSet<String>) {
        val route = content.optJSONObject("route") ?: JSONObject().also { content.put("route", it) }
        val routeRuleSets = route.optJSONArray("rule_set") ?: JSONArray().also { route.put("rule_set", it) }

        var foundDirectNodes = false
        for (i in 0 until routeRuleSets.length()) {
            val ruleSet = routeRuleSets.optJSONObject(i)
            if (ruleSet?.optString("tag") == "direct_nodes") {
                ruleSet.put("type", "inline")
                ruleSet.put("rules", buildDirectNodeRules(directNodes))
                foundDirectNodes = true
                break
            }
        }
        if (!foundDirectNodes) {
            routeRuleSets.put(JSONObject().apply {
                put("tag", "direct_nodes")
                put("type", "inline")
                put("rules", buildDirectNodeRules(directNodes))
            })
        }

        val routeRules = route.optJSONArray("rules") ?: JSONArray().also { route.put("rules", it) }
        // The position is worked out before insertDirectNodesRule removes older direct_nodes
        // rules. With no ads rule the result is 0, so the bypass rule goes first.
        val adRuleEnd = indexAfterAdsRule(routeRules)
        insertDirectNodesRule(routeRules, isDns = false, position = adRuleEnd)

        val dns = content.optJSONObject("dns") ?: JSONObject().also { content.put("dns", it) }
        val dnsRules = dns.optJSONArray("rules") ?: JSONArray().also { dns.put("rules", it) }
        val dnsAdRuleEnd = indexAfterAdsRule(dnsRules)
        insertDirectNodesRule(dnsRules, isDns = true, position = dnsAdRuleEnd)
    }

    /**
     * Puts the same host list under domain, domain_suffix and domain_keyword in a single headless
     * rule. An entry therefore matches the exact name, any subdomain of it, or any name that
     * contains it as a substring.
     */
    fun buildDirectNodeRules(nodes: LinkedHashSet<String>): JSONArray {
        val logicalRule = JSONObject().apply {
            put("domain", JSONArray(nodes))
            put("domain_suffix", JSONArray(nodes))
            put("domain_keyword", JSONArray(nodes))
            put("invert", false)
        }
        return JSONArray().apply { put(logicalRule) }
    }

    /** Returns the position right after the first ads rule, or 0 when there is none. */
    fun indexAfterAdsRule(rulesArray: JSONArray): Int {
        // An ads rule is one whose rule_set is the string category-ads-all or an array starting
        // with it. For example, [sniff, hijack, ads, x] returns 3. Entries that are not objects
        // are skipped.
        for (i in 0 until rulesArray.length()) {
            val rule = rulesArray.optJSONObject(i) ?: continue
            var found = false

            when (val ruleSet = rule.opt("rule_set")) {
                is String -> if (ruleSet == "category-ads-all") found = true
                is JSONArray -> if (ruleSet.length() > 0 && ruleSet.optString(0) == "category-ads-all") found = true
            }
            if (found) return i + 1
        }
        return 0
    }

    /**
     * Leaves the array with exactly one direct_nodes rule, at the clamped position. Removing
     * earlier copies first is what keeps repeated calls from piling up duplicates.
     */
    fun insertDirectNodesRule(rulesArray: JSONArray, isDns: Boolean, position: Int) {
        removeDirectNodeRules(rulesArray)

        val directRule = JSONObject().apply {
            put("rule_set", "direct_nodes")
            if (isDns) {
                put("server", "dns_direct")
            } else {
                put("outbound", "DIRECT")
            }
        }

        // A negative position becomes 0 and one past the end appends. For example, position 5 on a
        // 3-rule array puts the rule at index 3.
        val boundedPos = position.coerceIn(0, rulesArray.length())
        val newRules = JSONArray()
        for (i in 0 until boundedPos) {
            newRules.put(rulesArray.opt(i))
        }
        newRules.put(directRule)
        for (i in boundedPos until rulesArray.length()) {
            newRules.put(rulesArray.opt(i))
        }

        // The caller's array is emptied and refilled in place rather than replaced, because the
        // route or dns object already holds this JSONArray instance.
        for (i in 0 until rulesArray.length()) {
            rulesArray.remove(0)
        }
        for (i in 0 until newRules.length()) {
            rulesArray.put(newRules.opt(i))
        }
    }

    fun removeDirectNodeRules(rulesArray: JSONArray) {
        // Walking backwards means each remove(i) only shifts entries that have already been
        // checked.
        for (i in rulesArray.length() - 1 downTo 0) {
            val rule = rulesArray.optJSONObject(i) ?: continue
            var shouldRemove = false

            when (val ruleSet = rule.opt("rule_set")) {
                is String -> if (ruleSet == "direct_nodes") shouldRemove = true
                is JSONArray -> if (ruleSet.length() == 1 && ruleSet.optString(0) == "direct_nodes") shouldRemove = true
            }
            if (shouldRemove) rulesArray.remove(i)
        }
    }

    /**
     * DNS counterpart of applyVpnRules. The order is boot-resolver rules, the smart rule, catalog
     * rule-set rules, the surviving earlier rules, and finally fixed per-outbound fallbacks.
     * Listed names resolve through dnsMain, and everything else falls to dns.final.
     */
    fun applyDnsRules(dns: JSONObject, isVpn: Boolean, allPackageNames: Set<String>, smartPresent: Boolean) {
        val smartPresent_kept = smartPresent
        val ruleTag = if (isVpn) "rule_use_vpn" else "rule_skip_vpn"
        val dnsMain = if (isVpn) "dns_remote" else "dns_direct"

        // dns.final is always the resolver that listed names do not use. For example, isVpn=true
        // sends listed names to dns_remote and the rest to dns_direct.
        dns.put("final", if (isVpn) "dns_direct" else "dns_remote")

        val knownPackages = RuleRepository.defaultRules.map { it.packageName }.toSet()
        val installedUserPackages = allPackageNames.filter { it in knownPackages }

        val rulesArr = dns.optJSONArray("rules") ?: JSONArray()

        val protectedDnsRules = JSONArray()
        val remainingRules = JSONArray()

        for (i in 0 until rulesArr.length()) {
            val rule = rulesArr.optJSONObject(i) ?: continue

            val isDomainRule = rule.has("domain")
            val serverTag = rule.optString("server")

            // Only rules that have a domain and point at dns_boot1 or dns_boot2 are protected and
            // moved to the front, so the resolvers' own hostnames resolve before any user rule is
            // checked.
            if (isDomainRule && (serverTag == "dns_boot1" || serverTag == "dns_boot2")) {
                protectedDnsRules.put(rule)
            } else {
                remainingRules.put(rule)
            }
        }

        val newRules = JSONArray()

        for (i in 0 until protectedDnsRules.length()) {
            newRules.put(protectedDnsRules.get(i))
        }

        if (smartPresent_kept) {
            val smartRule = JSONObject().apply {
                put("rule_set", ruleTag)
                put("server", dnsMain)
            }
            newRules.put(smartRule)
        }

        for (tag in installedUserPackages) {
            val pkgRule = JSONObject().apply {
                put("rule_set", tag)
                put("server", dnsMain)
            }
            newRules.put(pkgRule)
        }

        for (i in 0 until remainingRules.length()) {
            val rule = remainingRules.optJSONObject(i) ?: continue

            val hasPackageName = rule.has("package_name")
            val hasDomain = rule.has("domain")
            val hasDomainKeyword = rule.has("domain_keyword")
            val hasDomainSuffix = rule.has("domain_suffix")
            val ruleSetStr = rule.optString("rule_set")
            val hasOutbound = rule.has("outbound")

            val isUserRuleInline = ruleSetStr == "rule_use_vpn" || ruleSetStr == "rule_skip_vpn"
            val isBlocked = ruleSetStr in RuleRepository.blockedCategories

            if ((hasPackageName || hasDomain || hasDomainKeyword || hasDomainSuffix) ||
                isUserRuleInline ||
                isBlocked ||
                hasOutbound
            ) {
                continue
            }
            newRules.put(rule)
        }

        // These go last, so they only apply to queries that no earlier rule matched. In VPN mode,
        // queries made for fastlocation or any other outbound go to dns_direct. In skip mode,
        // fastlocation queries try dns_remote, then dns_resolver, and any other outbound uses
        // dns_remote.
        if (isVpn) {
            newRules.put(JSONObject().apply {
                put("outbound", "fastlocation")
                put("server", "dns_direct")
            })
            newRules.put(JSONObject().apply {
                put("outbound", "any")
                put("server", "dns_direct")
            })
        } else {
            newRules.put(JSONObject().apply {
                put("outbound", "fastlocation")
                put("server", "dns_remote")
            })
            newRules.put(JSONObject().apply {
                put("outbound", "fastlocation")
                put("server", "dns_resolver")
            })
            newRules.put(JSONObject().apply {
                put("outbound", "any")
                put("server", "dns_remote")
            })
        }

        dns.put("rules", newRules)
    }

    /**
     * Applies the user's split-routing choice to the config file on disk. An empty path or a
     * missing file returns silently. Any parse or write error is printed and leaves the file as it
     * was, because the write is the final step.
     */
    fun rewriteConfigFile(
        configPath: String,
        appPackages: Set<String>,
        ruleSetNames: Set<String>,
        domainNames: Set<String>,
        preferVpn: Boolean
    ) {
        if (configPath.isEmpty()) return
        try {
            val file = File(configPath)
            if (!file.exists()) return

            val jsonText = file.readText(Charsets.UTF_8)
            val jsonObj = JSONObject(jsonText)

            val dns = jsonObj.optJSONObject("dns") ?: JSONObject().also { jsonObj.put("dns", it) }
            val route = jsonObj.optJSONObject("route") ?: JSONObject().also { jsonObj.put("route", it) }

            // Runs first because the rules written later can name dns_direct, and it also points
            // dns_resolver and dns_remote at fastlocation.
            ensureDirectDnsServer(dns)

            // Rule-set definitions must exist for every name that the route and DNS rules below
            // will reference.
            setRuleSets(route, ruleSetNames, RuleRepository.defaultRules)

            applyDomainRules(route, preferVpn, appPackages, domainNames)

            // This matches the exact condition under which applyDomainRules creates the inline
            // set, so the smart rules below are only added when that set exists.
            val hasHostRules = appPackages.isNotEmpty() || domainNames.isNotEmpty()
            applyDnsRules(dns, preferVpn, ruleSetNames, hasHostRules)

            applyVpnRules(route, preferVpn, ruleSetNames, hasHostRules)

            // Pretty-prints with two-space indent. The replace undoes org.json's escaping of "/"
            // as "\/", so paths and URLs stay readable.
            val finalJson = jsonObj.toString(2).replace("\\/", "/")
            file.writeText(finalJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the user inline rule set. Both user tags are removed first, then a set under the
     * current mode's tag is added when there are sites or apps. For example, isVpn=true with sites
     * {"a.com"} and no apps yields one rule_use_vpn set holding one domain rule.
     */
    fun applyDomainRules(route: JSONObject, isVpn: Boolean, allPackageNames: Set<String>, sites: Set<String>) {
        val ruleTag = if (isVpn) "rule_use_vpn" else "rule_skip_vpn"
        val complementTag = if (isVpn) "rule_skip_vpn" else "rule_use_vpn"

        val routeRuleSets = route.optJSONArray("rule_set") ?: JSONArray().also { route.put("rule_set", it) }

        val filtered = JSONArray()
        for (i in 0 until routeRuleSets.length()) {
            val rs = routeRuleSets.optJSONObject(i) ?: continue
            // Removing the other mode's tag as well means switching between use and skip modes
            // never leaves a stale set behind.
            if (rs.optString("tag") !in listOf(complementTag, ruleTag)) {
                filtered.put(rs)
            }
        }

        if (sites.isNotEmpty() || allPackageNames.isNotEmpty()) {
            val logicalRules = JSONArray()

            if (sites.isNotEmpty()) {
                logicalRules.put(JSONObject().apply {
                    put("domain", JSONArray(sites))
                    put("domain_suffix", JSONArray(sites))
                    put("domain_keyword", JSONArray(sites))
                    put("invert", false)
                })
            }

            // Apps go in a separate headless rule from sites, so a connection matches the set if
            // it hits either one.
            if (allPackageNames.isNotEmpty()) {
                val nodeArray = JSONArray(allPackageNames)
                logicalRules.put(JSONObject().apply {
                    put("package_name", nodeArray)
                    put("invert", false)
                })
            }

            filtered.put(JSONObject().apply {
                put("tag", ruleTag)
                put("type", "inline")
                put("rules", logicalRules)
            })
        }

        route.put("rule_set", filtered)
    }

    /**
     * Rebuilds route.rule_set. Existing definitions are kept by tag, except blocked categories,
     * and referenced tags are added. A missing referenced tag is created as a local binary file
     * only if the catalog lists it; otherwise it is silently left out.
     */
    fun setRuleSets(route: JSONObject, referencedTags: Set<String>, allRules: List<RuleItemInfo>) {
        val originalRuleSets = route.optJSONArray("rule_set") ?: JSONArray().also { route.put("rule_set", it) }
        val baseDir = AppContext.app().filesDir.absolutePath

        val existingMap = mutableMapOf<String, JSONObject>()
        for (i in 0 until originalRuleSets.length()) {
            val ruleSet = originalRuleSets.optJSONObject(i) ?: continue
            // When tags repeat, the later definition wins but keeps the first one's position,
            // since the map preserves insertion order.
            existingMap[ruleSet.optString("tag")] = ruleSet
        }

        val catalogPackages = allRules.map { it.packageName }.toSet()
        val combinedTags = mutableSetOf<String>()
        for (tag in existingMap.keys) {
            if (tag !in RuleRepository.blockedCategories) {
                combinedTags.add(tag)
            }
        }
        combinedTags.addAll(referencedTags)

        val orderedRuleSets = JSONArray()
        for (tag in combinedTags) {
            if (existingMap.containsKey(tag)) {
                orderedRuleSets.put(existingMap[tag])
            } else if (tag in catalogPackages) {
                val newSet = JSONObject().apply {
                    put("tag", tag)
                    put("type", "local")
                    put("format", "binary")
                    val srsFile = File(baseDir, "configs/rules/" + tag + "")
                    // Backslashes are turned into forward slashes so the path is written in the
                    // same form on every platform.
                    put("path", srsFile.absolutePath.replace("\\", "/"))
                }
                orderedRuleSets.put(newSet)
            }
        }
        route.put("rule_set", orderedRuleSets)
    }

    private val mutex = Mutex()

    /**
     * Read only by buildTag, which keeps its low 16 bits, so the per-tag sequence wraps after
     * 65536 calls.
     */
    private val idCounter = AtomicInteger(0)
    private val secureRandom = SecureRandom()

    private val base64Encoder = Base64.getEncoder()
    private val base64Decoder = Base64.getDecoder()
    /**
     * URL-safe without padding, so the ID part never contains '+', which parseTag uses as its
     * field separator.
     */
    private val urlSafeEncoder = Base64.getUrlEncoder().withoutPadding()

    private const val TAG_PREFIX = ""

    /**
     * Rewrites the ad rules in DNS and route for the current state. Old category-ads-all and
     * direct_ad_set rules are removed and reinserted at fixed indexes, and the AdBlock selector's
     * default is set. On any error the input text is returned unchanged.
     */
    fun buildConfigWithAds(json: String, adsOn: Boolean): String {
        return runCatching {
            // The NTP offset corrects the device clock before it is compared with the stored
            // expiry. A missing expiry reads as 0, so that user is never VIP.
            val nowMs = System.currentTimeMillis() + AppSettings.ntpOffsetMs
            val expMs = AppContext.prefs().get("vip_expiration_time", 0L)
            val adsVip = adsOn && expMs > nowMs

            val root = JSONObject(json)
            val dns  = root.optJSONObject("dns") ?: JSONObject().also { root.put("dns", it) }
            val dnsRules = dns.optJSONArray("rules") ?: JSONArray().also { dns.put("rules", it) }

            removeRuleSetRules(dnsRules, "category-ads-all")
            removeRuleSetRules(dnsRules, "direct_ad_set")

            // With VIP, ads resolve through dns_success at index 2. Otherwise, and only when
            // ad_proxy is off, direct_ad_set and ads resolve through dns_direct at indexes 2 and
            // 3. With ad_proxy on and no VIP, no ad DNS rule is added at all.
            if (adsVip) {
                insertRule(dnsRules, 2, JSONObject().apply {
                    put("rule_set", "category-ads-all")
                    put("server", "dns_success")
                })
            } else {
                if (!AppContext.prefs().getBoolean("ad_proxy", false)) {
                    insertRule(dnsRules, 2, JSONObject().apply {
                        put("rule_set", "direct_ad_set")
                        put("server", "dns_direct")
                    })
                    insertRule(dnsRules, 3, JSONObject().apply {
                        put("rule_set", "category-ads-all")
                        put("server", "dns_direct")
                    })
                }
            }

            val route = root.optJSONObject("route") ?: JSONObject().also { root.put("route", it) }
            val routeRules = route.optJSONArray("rules") ?: JSONArray().also { route.put("rules", it) }

            removeRuleSetRules(routeRules, "category-ads-all")
            removeRuleSetRules(routeRules, "direct_ad_set")

            // When DNS hijack is on, applyTunDnsSettings puts that rule at index 0, so the ad
            // rules shift one slot further down to stay after the leading rules.
            val sniffIdx = if (CommonUtils.tunSettings().hijackDns) 2 else 1

            // VIP or ad_proxy routes ads to the AdBlock selector. Otherwise both ad sets go
            // DIRECT, with direct_ad_set placed just before category-ads-all.
            if (adsVip || AppContext.prefs().getBoolean("ad_proxy", false)) {
                insertRule(routeRules, sniffIdx, JSONObject().apply {
                    put("rule_set", "category-ads-all")
                    put("outbound", "AdBlock")
                })
            } else {
                insertRule(routeRules, sniffIdx, JSONObject().apply {
                    put("rule_set", "direct_ad_set")
                    put("outbound", "DIRECT")
                })
                insertRule(routeRules, sniffIdx + 1, JSONObject().apply {
                    put("rule_set", "category-ads-all")
                    put("outbound", "DIRECT")
                })
            }

            val outbounds = root.optJSONArray("outbounds") ?: JSONArray().also { root.put("outbounds", it) }
            for (i in 0 until outbounds.length()) {
                val item = outbounds.optJSONObject(i) ?: continue
                if (item.optString("type") == "selector" && item.optString("tag") == "AdBlock") {
                    // For VIP the selector defaults to REJECT, which drops ad connections. For
                    // everyone else it defaults to fastlocation, so ads are simply proxied. Only
                    // the first matching selector is changed.
                    item.put("default", if (adsVip) "REJECT" else "fastlocation")
                    break
                }
            }

            root.toString(2).replace("\\/", "/")
        }.getOrElse { json }
    }

    /**
     * An empty set removes every direct_nodes rule and its rule set; a non-empty set installs
     * them. The same object is returned even if an exception stops the edit partway.
     */
    fun applyDirectNodes(content: JSONObject, directNodes: LinkedHashSet<String>): JSONObject = runCatching {
        if (directNodes.isEmpty()) {
            removeDirectNodes(content)
        } else {
            addDirectNodes(content, directNodes)
        }
        content
    }.getOrElse { content }

    fun setAdsRulePath(json: String, assetPath: String): String = runCatching {
        val root = JSONObject(json)
        // If route is missing, a detached empty object is used, no match is found, and the
        // serialized root is left without a route.
        val route = root.optJSONObject("route") ?: JSONObject()
        val ruleSets = route.optJSONArray("rule_set") ?: JSONArray()
        for (i in 0 until ruleSets.length()) {
            val rs = ruleSets.optJSONObject(i) ?: continue
            if (rs.optString("tag") == "category-ads-all") {
                rs.put("path", assetPath)
                root.put("route", route)
                break
            }
        }
        root.toString(2).replace("\\/", "/")
    }.getOrElse { json }

    /**
     * A blank configVersion falls back to the sb_switch preference. Returns null when the asset
     * cannot be opened or read, and use closes the reader either way.
     */
    fun loadConfigTemplate(assets: AssetManager, configVersion: String): String? {
        val effectiveConfig = configVersion.ifEmpty {
            AppContext.prefs().getString("sb_switch", "")
        }
        val assetFile = when (effectiveConfig) {
            "" -> "singbox/config216.json"
            "" -> "singbox/config.json"
            "" -> "singbox/config214.json"
            else -> "singbox/config.json"
        }
        return runCatching {
            assets.open(assetFile)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
        }.getOrNull()
    }

    /**
     * Re-applies the ad rules and the resolver patch to config.json, then picks one routing path:
     * the smart-category rewrite, the VIP use-only or skip list rewrite, or a reset that removes
     * all user routing. Parse errors in the reset branch are not caught here.
     */
    fun updateConfigFile() {
        val cfgPath = AppContext.app().filesDir.toString() + "/configs/" + "config.json"
        if (cfgPath.isNotEmpty()) {
            val file = File(cfgPath)
            if (file.exists()) {
                file.writeText(buildConfigWithAds(file.readText(Charsets.UTF_8), AppSettings.isUseAdblock()))
            }
        }
        patchGoogleDnsServers(cfgPath)

        val useVpnOnlySwitch = prefs.prefs.getBoolean("use_vpn_only_Switch", false)
        val skipVpnSwitch = prefs.prefs.getBoolean("skip_vpn_Switch", false)
        // When the first country matches none of these, the result is null and the smart branch
        // below cannot be taken.
        val smartCategory = when {
            AppSettings.firstCountry.equals("", ignoreCase = true) -> "geosite-category-ru"
            AppSettings.firstCountry.equals("", ignoreCase = true) -> "geosite-category-ir"
            AppSettings.firstCountry.equals("", ignoreCase = true) -> "geosite-category-tm"
            else               -> null
        }

        when {
            // The smart path passes the category as the only rule-set name, in skip mode with no
            // apps or sites. If the catalog lists the category, its traffic goes DIRECT and
            // everything else goes through fastlocation.
            RegionGate.isSanctionedRegion() &&
                AppSettings.routingMode == "smart" && smartCategory != null ->
                rewriteConfigFile(cfgPath, emptySet(), setOf(smartCategory), emptySet(), preferVpn = false)

            else -> {
                val nowMs = System.currentTimeMillis() + AppSettings.ntpOffsetMs
                val expMs = AppContext.prefs().get("vip_expiration_time", 0L)
                val vipActive = expMs > nowMs

                when {
                    // Custom lists only apply while VIP is active. If both switches are on, the
                    // use-only lists win.
                    vipActive && (useVpnOnlySwitch || skipVpnSwitch) -> {
                        if (useVpnOnlySwitch) {
                            rewriteConfigFile(cfgPath, prefs.addedAppsUse, prefs.sitesUse, prefs.websitesUse, preferVpn = true)
                        } else {
                            rewriteConfigFile(cfgPath, prefs.addedAppsSkip, prefs.sitesSkip, prefs.websitesSkip, preferVpn = false)
                        }
                    }
                    else -> if (cfgPath.isNotEmpty()) cfgPath.let { path ->
                        val file = File(path)
                        // return@let leaves only the reset branch, so a missing file means nothing
                        // is rewritten.
                        if (!file.exists()) return@let
                        val content = file.readText(Charsets.UTF_8)
                        val json = JSONObject(content)
                        val route = json.optJSONObject("route")
                        if (route != null) {
                            route.put("final", "fastlocation")
                            val rules = route.optJSONArray("rules")
                            if (rules != null) {
                                val newRules = JSONArray()
                                for (i in 0 until rules.length()) {
                                    val rule = rules.optJSONObject(i) ?: continue
                                    val hasPkg = rule.has("package_name")
                                    val hasDomain = rule.has("domain")
                                    val hasDomainKeyword = rule.has("domain_keyword")
                                    val hasDomainSuffix = rule.has("domain_suffix")
                                    val ruleSetTag = rule.optString("rule_set")
                                    val isTaggedRule = ruleSetTag == "rule_use_vpn" || ruleSetTag == "rule_skip_vpn" || ruleSetTag in RuleRepository.blockedCategories
                                    // Logical rules are sent DIRECT before the filter runs. They
                                    // are never filtered out, since they are not tagged and carry
                                    // no top-level matchers.
                                    if (rule.optString("type") == "logical") rule.put("outbound", "DIRECT")
                                    // Drops the same user-derived rules as applyVpnRules, so every
                                    // user routing rule is gone and only template rules remain.
                                    if (!hasPkg && !hasDomain && !hasDomainKeyword && !hasDomainSuffix && !isTaggedRule) newRules.put(rule)
                                }
                                route.put("rules", newRules)
                            }
                            val ruleSets = route.optJSONArray("rule_set")
                            if (ruleSets != null) {
                                val newRuleSets = JSONArray()
                                for (i in 0 until ruleSets.length()) {
                                    val rs = ruleSets.optJSONObject(i) ?: continue
                                    val tag = rs.optString("tag")
                                    // The user inline sets and blocked-category definitions are
                                    // removed too, so no remaining rule refers to them.
                                    if (tag != "rule_use_vpn" && tag != "rule_skip_vpn" && tag !in RuleRepository.blockedCategories) newRuleSets.put(rs)
                                }
                                route.put("rule_set", newRuleSets)
                            }
                            val dns = json.optJSONObject("dns")
                            dns?.put("final", "dns_remote")
                            dns?.optJSONArray("servers")?.let { servers ->
                                for (i in 0 until servers.length()) {
                                    val srv = servers.optJSONObject(i) ?: continue
                                    // Remote resolvers are routed through fastlocation, the same
                                    // as ensureDirectDnsServer does.
                                    if (srv.optString("tag") in listOf("dns_resolver", "dns_remote")) srv.put("detour", "fastlocation")
                                }
                            }
                            if (dns != null) dns.optJSONArray("rules")?.let { dnsRules ->
                                val bootDns    = JSONArray()
                                val regularDns = JSONArray()
                                for (i in 0 until dnsRules.length()) {
                                    val rule = dnsRules.optJSONObject(i) ?: continue
                                    val hasDomain = rule.has("domain")
                                    val hasOutbound = rule.has("outbound")
                                    val server = rule.optString("server")
                                    if (hasDomain && (server == "dns_boot1" || server == "dns_boot2")) bootDns.put(rule)
                                    else if (!hasOutbound) regularDns.put(rule)
                                }
                                val newDnsRules = JSONArray()
                                for (i in 0 until bootDns.length())    newDnsRules.put(bootDns.get(i))
                                for (i in 0 until regularDns.length()) {
                                    val rule = regularDns.optJSONObject(i) ?: continue
                                    val hasPkg = rule.has("package_name")
                                    val hasDomain = rule.has("domain")
                                    val hasDomainKeyword = rule.has("domain_keyword")
                                    val hasDomainSuffix = rule.has("domain_suffix")
                                    val ruleSetTag = rule.optString("rule_set")
                                    val isTaggedRule = ruleSetTag == "rule_use_vpn" || ruleSetTag == "rule_skip_vpn" || ruleSetTag in RuleRepository.blockedCategories
                                    if (!hasPkg && !hasDomain && !hasDomainKeyword && !hasDomainSuffix && !isTaggedRule) newDnsRules.put(rule)
                                }
                                // The same trailing fallbacks that applyDnsRules writes in skip
                                // mode, so the reset config resolves like skip mode with empty
                                // lists.
                                newDnsRules.put(JSONObject().apply { put("outbound", "fastlocation"); put("server", "dns_remote") })
                                newDnsRules.put(JSONObject().apply { put("outbound", "fastlocation"); put("server", "dns_resolver") })
                                newDnsRules.put(JSONObject().apply { put("outbound", "any");         put("server", "dns_remote") })
                                dns.put("rules", newDnsRules)
                            }
                            file.writeText(json.toString(2).replace("\\/", "/"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps one public resolver address for the other in every server's address and server fields.
     * The direction depends on DnsUtils.preferGoogleDns(). Any error is swallowed by runCatching.
     */
    private fun patchGoogleDnsServers(configPath: String) {
        if (configPath.isEmpty()) return
        val file = File(configPath)
        if (!file.exists()) return
        runCatching {
            val json    = JSONObject(file.readText(Charsets.UTF_8))
            val dns     = json.optJSONObject("dns") ?: return
            val servers = dns.optJSONArray("servers") ?: return

            val (preferred, fallback) = if (DnsUtils.preferGoogleDns()) {
                "9.9.9.9" to "8.8.4.4"
            } else {
                "8.8.4.4" to "9.9.9.9"
            }

            fun JSONObject.replaceInField(field: String): Boolean {
                val value = this.opt(field)
                if (value is String && value.isNotEmpty() && value.contains(preferred)) {
                    val replaced = value.replace(preferred, fallback)
                    if (replaced != value) {
                        put(field, replaced)
                        return true
                    }
                }
                return false
            }

            var modified = false
            for (i in 0 until servers.length()) {
                val srv = servers.optJSONObject(i) ?: continue
                // Uses a non-short-circuit or, so both fields are rewritten on every server, even
                // after an earlier change.
                modified = srv.replaceInField("address") or modified or srv.replaceInField("server")
            }
            // If nothing changed, nothing is written, so the file on disk stays untouched.
            if (!modified) return

            val out = json.toString(2)
            // Writes to a temp file and then renames it over the config. If the rename fails, it
            // writes the config directly and deletes the temp file.
            val tmp = File(file.parentFile, file.name + ".tmp")
            tmp.writeText(out)
            if (!tmp.renameTo(file)) {
                file.writeText(out)
                tmp.delete()
            }
        }
    }

    /**
     * Sets up configs/config.json from the asset template, with the bundled ads rule set copied
     * next to it. It runs updateConfigFile only when VIP is active and a custom routing switch is
     * on. Returns the config file, or null if any step throws.
     */
    fun prepareConfigFile(file: File, assets: AssetManager): File? {
        return runCatching {
            val configDirFile = File(file, "configs")
            if (!configDirFile.exists()) {
                configDirFile.mkdirs()
            }
            val configFile = File(configDirFile, "config.json")

            // Each connect starts again from the template, so the rules, ad block and DNS mode set
            // since the last connect are applied to it, not to the last connect's config.
            val analytics = AnalyticsHub()
            analytics.register("a_launch_2", null)
            AnalyticsHub.flush(analytics)

            val rulesDir = File(configDirFile, "")
            if (!rulesDir.exists()) rulesDir.mkdirs()

            val rulesetFile = File(rulesDir, "geosite-category-ads-all.srs")

            val templateContent = loadConfigTemplate(assets, configVersion = "")
            // Returns before the rule set is copied or the config written, so an existing
            // config.json keeps its earlier contents.
            if (templateContent.isNullOrEmpty()) {
                return@runCatching configFile
            }

            assets.open("singbox/geosite-category-ads-all.srs").use { input ->
                rulesetFile.outputStream().use { output -> input.copyTo(output) }
            }

            // The ads rule set's path is pointed at the copy just written, before any later step
            // reads the file.
            configFile.writeText(setAdsRulePath(templateContent, rulesetFile.absolutePath))

            val nowMs = System.currentTimeMillis() + AppSettings.ntpOffsetMs
            val expMs = AppContext.prefs().get("vip_expiration_time", 0L)
            val isVip = expMs > nowMs
            val hasCustomRules = prefs.prefs.getBoolean("use_vpn_only_Switch", false) ||
                    prefs.prefs.getBoolean("skip_vpn_Switch", false)
            // Without VIP or a custom switch, the fresh template is left as it is.
            // updateConfigFile, and with it the ad-rule rewrite, does not run here.
            if (isVip && hasCustomRules) {
                updateConfigFile()
            }

            AppContext.prefs().putInt("config_version_code", 2417)
            AppContext.prefs().putString("sb_config_switch_last", "")

            configFile
        }.getOrNull()
    }

    /**
     * Replaces the whole inbounds array with a single TUN inbound. IPv6 defaults to on when the
     * preference is missing, and failures are ignored.
     */
    fun addInbounds(config: JSONObject) {
        runCatching {
            val ipv6 = AppContext.prefs().getBoolean("ipv6", true)

            val inboundsArray = JSONArray().apply {
                put(buildTunInbound(ipv6))
            }
            config.put("inbounds", inboundsArray)
        }
    }

    /**
     * Reads the strict-route and sniff-override flags from the current TUN settings. The address
     * is written as an array when IPv6 is on and as a single string when it is off.
     */
    fun buildTunInbound(ipv6: Boolean): JSONObject {
        val tunSettings = CommonUtils.tunSettings()
        return JSONObject().apply {
            put("type", "")
            put("tag", "")
            put("auto_route", true)
            put("strict_route", tunSettings.strictRoute)
            put("stack", "mixed")
            put("sniff", true)
            put("sniff_override_destination", tunSettings.sniffOverrideDestination)

            if (ipv6) {
                put("address", JSONArray().apply {
                    put("")
                    put("")
                })
            } else {
                put("address", "")
            }
        }
    }

    /**
     * The cache capacity is removed and set to 1024 only when caching is on, so turning caching
     * off clears an earlier value. It then applies the custom resolver and moves the DNS hijack
     * rule to index 0.
     */
    fun applyTunDnsSettings(config: JSONObject) {
        val tunSettings = CommonUtils.tunSettings()
        val dns = config.optJSONObject("dns")
        if (dns != null) {
            dns.remove("cache_capacity")
            if (tunSettings.dnsCacheEnabled) {
                dns.put("cache_capacity", 1024)
            }
            applyCustomDns(dns)
        }
        val routeRules = config.optJSONObject("route")?.optJSONArray("rules") ?: return
        // Only the last hijack-dns rule is dropped; it is re-added at the top when enabled
        for (i in routeRules.length() - 1 downTo 0) {
            val rule = routeRules.optJSONObject(i) ?: continue
            if (rule.optString("action") == "hijack-dns") {
                routeRules.remove(i)
                break
            }
        }
        if (tunSettings.hijackDns) {
            insertRule(routeRules, 0, JSONObject().apply {
                put("protocol", "dns")
                put("action", "hijack-dns")
            })
        }
    }

    /**
     * The custom DNS screen's mode: 0 keeps the template's resolver, 1 resolves through the device
     * (dns_direct), 2 points the final resolver at the saved address over the chosen transport.
     */
    fun applyCustomDns(dns: JSONObject) {
        when (AppSettings.dnsSwitch) {
            1 -> dns.put("final", "dns_direct")
            2 -> {
                // An empty saved address returns before any change, so mode 2 without an address
                // behaves like mode 0.
                val ip = AppContext.prefs().getString("dns_server_custom", "").ifEmpty { return }
                val transport = AppContext.prefs().getInt("transport_switch", 0)
                val address = listOf("tcp://", "udp://", "quic://", "https://", "h3://").getOrElse(transport) { "tcp://" } + ip +
                    if (transport >= 3) "/dns-query" else ""
                val servers = dns.optJSONArray("servers") ?: return
                val finalTag = dns.optString("final")
                // Only the server whose tag equals dns.final is repointed. Mode 2 does not change
                // final, so it is the template's final resolver that gets the new address.
                for (i in 0 until servers.length()) servers.optJSONObject(i)?.takeIf { it.optString("tag") == finalTag }?.put("address", address)
            }
        }
    }

    /**
     * A negative position becomes 0 and a position past the end appends. For example, position 2
     * on a one-rule array puts the rule at index 1. The array is rebuilt in place so existing
     * references to it see the new order.
     */
    fun insertRule(rulesArray: JSONArray, position: Int, ruleObj: JSONObject) {
        val safePos = if (position < 0) 0 else position
        val allRules = mutableListOf<Any?>()
        for (i in 0 until rulesArray.length()) {
            allRules.add(rulesArray.get(i))
        }
        val insertAt = if (safePos > allRules.size) allRules.size else safePos
        allRules.add(insertAt, ruleObj)
        while (rulesArray.length() > 0) {
            rulesArray.remove(rulesArray.length() - 1)
        }
        for (rule in allRules) {
            rulesArray.put(rule)
        }
    }

    fun removeRuleSetRules(rulesArray: JSONArray, ruleSetTag: String) {
        for (i in rulesArray.length() - 1 downTo 0) {
            val item = rulesArray.optJSONObject(i) ?: continue
            // Matches only when rule_set is exactly that string. The array form is not matched,
            // and walking backwards keeps the indexes still to be checked valid.
            if (item.optString("rule_set") == ruleSetTag) {
                rulesArray.remove(i)
            }
        }
    }

    /**
     * Clears the direct_nodes rules from both DNS and route, and every direct_nodes definition
     * from route.rule_set. Missing sections are skipped.
     */
    fun removeDirectNodes(config: JSONObject) {
        val dns = config.optJSONObject("dns")
        if (dns != null) {
            val dnsRules = dns.optJSONArray("rules")
            dnsRules?.let { removeDirectNodeRules(it) }
        }
        val route = config.optJSONObject("route")
        if (route != null) {
            val routeRules = route.optJSONArray("rules")
            routeRules?.let { removeDirectNodeRules(it) }
        }
        val route2 = config.optJSONObject("route")
        if (route2 != null) {
            val ruleSet = route2.optJSONArray("rule_set")
            if (ruleSet != null) {
                for (i in ruleSet.length() - 1 downTo 0) {
                    val item = ruleSet.optJSONObject(i) ?: continue
                    if (item.optString("tag") == "direct_nodes") {
                        ruleSet.remove(i)
                    }
                }
            }
        }
    }

    /**
     * On every call, routes dns_resolver and dns_remote through fastlocation. A local dns_direct
     * server with a DIRECT detour is appended only when no server already has that tag.
     */
    fun ensureDirectDnsServer(dns: JSONObject) {
        val servers = dns.optJSONArray("servers") ?: JSONArray().also { dns.put("servers", it) }
        var found = false
        for (i in 0 until servers.length()) {
            val srv = servers.optJSONObject(i) ?: continue
            if (srv.optString("tag") == "dns_direct") {
                found = true
            }
            if (srv.optString("tag") == "dns_resolver" || srv.optString("tag") == "dns_remote") {
                srv.put("detour", "fastlocation")
            }
        }
        if (!found) {
            val dnsDirect = JSONObject().apply {
                put("tag",    "dns_direct")
                put("type",   "local")
                put("detour", "DIRECT")
            }
            servers.put(dnsDirect)
        }
    }

    /**
     * Returns Base64 of host+type+country+city+ID. The ID is 10 bytes: the low 32 bits of the
     * millisecond clock, a 16-bit counter, the first 2 bytes of a SHA-256 of the pipe-joined
     * fields, and 2 random bytes. That encodes to 14 unpadded characters. The same server gets a
     * different tag on each call.
     */
    fun buildTag(server: Server, type: String): String {
        val raw = "${server.host}|$type|${server.country}|${server.city}"
        val hash = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
        val hashPrefix = byteArrayOf(hash[0], hash[1])

        val ts   = (System.currentTimeMillis() and 0xFFFFFFFFL).toInt()
        val ctr  = idCounter.getAndIncrement() and 0xFFFF
        val rand = secureRandom.nextInt(65536).toShort()

        // Packs 4 + 2 + 2 + 2 = 10 bytes in big-endian order, so 80 bits become 14 Base64
        // characters.
        val bin     = ByteBuffer.allocate(10).putInt(ts).putShort(ctr.toShort()).put(hashPrefix).putShort(rand).array()
        val idPart  = urlSafeEncoder.encodeToString(bin)
        val rawTag  = "${server.host}+$type+${server.country}+${server.city}+$idPart"

        val encoded = base64Encoder.encodeToString(rawTag.toByteArray(Charsets.UTF_8))
        return if (server.isVip) "$TAG_PREFIX$encoded" else encoded
    }

    /**
     * Reverses buildTag: removes the prefix, decodes standard Base64 and splits on '+'. At least
     * four fields are needed, and the fifth, the ID, becomes "" when absent. A decode failure or
     * fewer fields gives null.
     */
    fun parseTag(tag: String): ServerTag? {
        try {
            val clean = if (tag.startsWith(TAG_PREFIX)) tag.removePrefix(TAG_PREFIX) else tag
            val decoded = String(base64Decoder.decode(clean), Charsets.UTF_8)
            val parts = decoded.split("+")
            if (parts.size >= 4) {
                return ServerTag(
                    parts[0],
                    parts[1],
                    parts[2],
                    parts[3],
                    if (parts.size > 4) parts[4] else ""
                )
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun isIpv4Address(input: String): Boolean {
        val parts = input.split('.')
        if (parts.size != 4) return false
        return parts.all { part ->
            val n = part.toIntOrNull() ?: return@all false
            if (n !in 0..255) return@all false
            if (part.length > 1 && part[0] == '0') return@all false
            true
        }
    }

    /** Replaces a CIDR prefix by up to ten random addresses inside that range. */
    fun expandLocalAddress(address: String): List<String> {
        val trimmed = address.trim()
        val slash = trimmed.indexOf('/')
        // Returns empty when there is no slash, the slash is first, or the slash is last. An
        // address that does not split into four dotted parts, such as an IPv6 one, also returns
        // empty.
        if (slash <= 0 || slash == trimmed.lastIndex) return emptyList()

        val ip = trimmed.substring(0, slash)
        val maskLabel = trimmed.substring(slash + 1)
        val parts = ip.split('.')
        if (parts.size != 4) return emptyList()

        val prefixLen = maskLabel
        val base = when (prefixLen) {
            "24" -> "${parts[0]}.${parts[1]}.${parts[2]}"
            "16" -> "${parts[0]}.${parts[1]}"
            "8" -> parts[0]
            else -> return emptyList()
        }

        val maxPool = 10
        val result = ArrayList<String>(maxPool)

        return when (prefixLen) {
            "16" -> {
                val used = HashSet<Int>((maxPool * 2).coerceAtLeast(16))
                var guard = 0
                // The guard caps the loop at 10000 draws, so it always ends even if random draws
                // keep colliding.
                while (result.size < maxPool && guard < maxPool * 1000) {
                    val third = Random.nextInt(0, 256)
                    val fourth = Random.nextInt(1, 256)
                    val key = (third shl 8) or fourth
                    if (used.add(key)) {
                        result.add("$base.$third.$fourth/16")
                    }
                    guard++
                }
                result
            }
            else -> {
                val seen = BooleanArray(256)
                var guard = 0
                while (result.size < maxPool && guard < maxPool * 1000) {
                    val last = Random.nextInt(1, 256)
                    if (!seen[last]) {
                        seen[last] = true
                        result.add("$base.$last/24")
                    }
                    guard++
                }
                result
            }
        }
    }

    /**
     * Replaces each local_address entry with its expansion. Entries that expand to nothing are
     * left out, unless no entry expands, in which case the original array is kept. Input that is
     * not valid JSON is returned as it was.
     */
    fun fixWireguardLocalAddress(configJson: String): String {
        return runCatching {
            val root = JSONObject(configJson)
            val arr = root.optJSONArray("local_address")
            if (arr == null || arr.length() == 0) return@runCatching root.toString()

            val expanded = JSONArray()
            for (i in 0 until arr.length()) {
                val addr = arr.optString(i, "").trim()
                if (addr.isEmpty()) continue
                expandLocalAddress(addr).forEach { expanded.put(it) }
            }

            if (expanded.length() > 0) root.put("local_address", expanded)
            root.toString()
        }.getOrDefault(configJson)
    }

    /**
     * Keeps at most 50 servers, keyed by trimmed host, and the first server seen for a host wins.
     */
    fun putServerIfAbsent(map: LinkedHashMap<String, Server>, server: Server) {
        if (map.size >= 50) return
        val host = server.host.trim()
        // Servers without a host get a unique per-instance key
        map.putIfAbsent(
            if (host.isEmpty()) "__NO_HOST__:" + System.identityHashCode(server) else host,
            server
        )
    }

    /**
     * Appends one outbound for the server config and records its tag. Main nodes go to
     * selectorTags, and the first one also sets protocolName. Non-main, non-relay nodes go to
     * relayTags. Every added node is recorded in mux as "tag,host".
     */
    fun addServerNode(
        outbounds: JSONArray, hosts: LinkedHashSet<String>,
        selectorTags: LinkedHashSet<String>, isRelayServer: Boolean,
        relayTags: LinkedHashSet<String>, mux: LinkedHashSet<String>,
        server: Server, sc: Server.ServerConfig, isMainHob: Boolean
    ) {
        val type = sc.type
        // In regions where WireGuard is banned, WireGuard configs are skipped entirely, so nothing
        // is added for them.
        val skipNode = RegionGate.shouldBanWireguard() && type.equals("wireguard", ignoreCase = true)
        var entry: Triple<String, JSONObject, String>? = null
        if (!skipNode) {
            val configJson = runCatching {
                if (sc.type.equals("wireguard", ignoreCase = true)) fixWireguardLocalAddress(sc.config) else sc.config
            }.getOrElse { sc.config }
            try {
                val outbound = JSONObject(configJson)
                val tag = buildTag(server, sc.type)
                // Type, tag and server address always come from the server record, overriding any
                // values in the config JSON.
                outbound.put("type", sc.type)
                outbound.put("tag", tag)
                outbound.put("server", server.host)
                entry = Triple(tag, outbound, server.host)
            } catch (e: Exception) {
                // malformed server config: the node is skipped
            }
        }
        if (entry != null) {
            val (tag, outbound, host) = entry
            outbounds.put(outbound)
            // Only hostnames are collected. Blank hosts and IPv4 literals are skipped.
            if (!host.isBlank() && !isIpv4Address(host)) hosts.add(host)

            if (isMainHob) {
                if (ServerState.protocolName.isEmpty()) ServerState.protocolName = tag
                selectorTags.add(tag)
            } else if (!isRelayServer) {
                relayTags.add(tag)
            }
            mux.add(tag + "," + server.host)
        }
    }

    /**
     * Picks a node limit from the smart_hob_type preference. "0" gives 50. "1" gives 9999 in the
     * game group and 200 otherwise. "2" gives 9999, and any other value gives 200.
     */
    fun selectHobLimit(): Pair<String, Int> {
        val selectedId = AppContext.prefs().getString("smart_hob_type", "1")

        return when (selectedId) {
            "0"  -> Pair("", 50)
            "1"  -> if (ServerState.currentGroup() == "game") Pair("", 9999) else Pair("", 200)
            "2"  -> Pair("", 9999)
            else -> Pair("", 200)
        }
    }

    fun readConfig(assets: AssetManager, configVersion: String): String? = loadConfigTemplate(assets, configVersion)

    /** The listed server behind the core's outbound [tag], with the tag's protocol; null if none. */
    fun setCurrentServer(tag: String): Server? {
        val parsed = parseTag(tag) ?: return null
        // Matches the decoded host against the first listed server with that host. The copy
        // carries the protocol taken from the tag, and the listed server itself is not changed.
        val server = app.billing2.ServerListManager.getServers().firstOrNull { it.host == parsed.host } ?: return null
        return server.copy(protocol = parsed.protocol)
    }

    /** Records [server] as the node the running tunnel uses. */
    fun switchTo(server: Server) {
        ServerState.connectedNode = server
    }
}
